/*
 * Holds one playfield of a platform level. It parses a ten-digit level code and places sprites for
 * blocks, traps, fruit, doors, cutters and the exit onto a 13-by-11 tile grid chosen by
 * GameScreen.layoutType, then each frame advances the moving obstacle, conveyor frames and laser
 * beam and draws the tiles. The constructor runs pickPathOrder and then loadLevel, and loadLevel
 * rebuilds the sprite Vectors before calling loadLayout, which writes into them by index.
 * renderFrame drives the per-frame updates and hit checks. Much of the state is static and is read
 * or written by GameScreen, Actor and MainCanvas.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameBoard {

    /**
     * Level codes, one per level and round, indexed by (level - 1) * 3 + (round - 1); entries 0 to
     * 14 are filled, so level 5 round 3 reads index 14 and slots 15 to 19 stay null.
     */
    String codes[] = new String[20];

    /**
     * Displacement of the moving obstacle (grid value 6) from its cell, advanced by updateMotion
     * and added both to its hit box and to its drawing position.
     */
    int offsetX, offsetY;
    /**
     * Collected flag per fruit, reallocated all false by loadLevel; loadLayout leaves a fruit
     * whose flag is set where it is instead of moving it onto its tile.
     */
    static boolean fruitTaken[];
    /**
     * Direction marker for the obstacle on levels 1 and 4: updateMotion sets 8 at the far turning
     * point and 9 on returning to 0, and both updateAnimation and renderFrame choose frames and
     * vertical offset from it.
     */
    static int animState;

    /**
     * Running cursors into the sprite Vectors while loadLayout scans the grid; blockIndex and
     * fruitIndex start past the entries used by earlier layouts, so each layout fills its own
     * slice.
     */
    int layoutIndex, blockIndex, trapIndex, fruitIndex, cutterIndex, conveyorCount;
    /**
     * enabledSlots[k] is k + 1 when code digit k is 1 and 0 otherwise, so layoutType ==
     * enabledSlots[layoutType - 1] tests whether the obstacle is active on the current layout.
     * spawnColumns has room for two value 9 cells.
     */
    int enabledSlots[] = new int[3], subPhase = 1, animPhase = 1, spawnColumns[] = new int[2];
    /**
     * tokenIndex counts doors placed in bonus type 66; frameOffsetX/Y are the conveyor frame's
     * source offset in conveyorImage.
     */
    int tokenIndex, bonusIndex, frameOffsetX, frameOffsetY;
    /**
     * Current obstacle frame: its size and its source offset inside obstacleImage, chosen by
     * updateAnimation; stepCounter times the two-frame flip, animTicks the conveyor cycle, and
     * hitIndex fills hitBoxes.
     */
    int spriteW, spriteH, spriteSrcX, spriteSrcY, stepCounter, animTicks, hitIndex;
    /**
     * Values from the level code: segmentCounts are fruit per layout and segmentSizes the
     * per-layout block counts that offset blockIndex; targetStage is the layout whose exit counts;
     * conveyorIndexes hold the block slots of value 7 tiles; hitCount counts consecutive frames of
     * obstacle contact.
     */
    static int segmentCounts[] = new int[3], segmentSizes[] = new int[3], targetStage, conveyorIndexes[] = new int[2], hitCount;
    /**
     * beamOffset is the laser beam's travel from its emitter; winTicks times the door-opening
     * animation; cutterTicks is one counter for every cutter drawn.
     */
    int beamOffset, winTicks, cutterTicks;
    /**
     * Tile codes for the current layout, 13 rows by 11 columns of 16-pixel cells; loadLayout
     * replaces this reference with a LevelLoader grid for layout types 1 to 3.
     */
    int grid[][] = new int[13][11];
    /**
     * Direction flag for updateMotion: false while the obstacle moves out, true while it returns.
     */
    boolean finished;

    /**
     * A permutation of 1 to 4 set by pickPathOrder.
     */
    static int pathOrder[] = new int[4];
    /**
     * Static so other classes reach the current sprites; loadLevel clears and refills all of them.
     */
    static Vector blockTops, blockBottoms, traps, fruits, hitBoxes, cutters, doors;
    /**
     * Exit goal box and laser beam collision box, parked at x = -50 when not in use.
     */
    static Sprite goalSprite, laserBeam;

    /**
     * Allocates the shared sprites and Vectors first, because loadLevel and loadLayout index into
     * them; GameScreen.level, roundNumber, layoutType and the count fields must already be set.
     */
    GameBoard() {
        goalSprite = new Sprite(-50, 0, 20, 30);
        laserBeam = new Sprite(-50, 0, 20, 4);

        blockTops = new Vector();
        blockBottoms = new Vector();
        traps = new Vector();
        fruits = new Vector();
        hitBoxes = new Vector();
        cutters = new Vector();
        doors = new Vector();

        codes[0] = "1001440220";
        codes[1] = "1102440220";
        codes[2] = "1101440220";
        codes[3] = "1001440410";
        codes[4] = "1102440410";
        codes[5] = "1101440410";
        codes[6] = "1001440420";
        codes[7] = "0101440420";
        codes[8] = "1102440420";
        codes[9] = "1001440330";
        codes[10] = "1102440330";
        codes[11] = "1101440330";
        codes[12] = "1001444211";
        codes[13] = "1102444211";
        codes[14] = "1113444211";

        pickPathOrder();
        loadLevel();

    }

    /**
     * Picks one of three fixed orders at random; a randomRange result other than 1, 2 or 3 leaves
     * pathOrder as it was.
     */
    public final void pickPathOrder() {
        layoutIndex = GameScreen.randomRange(1, 3);

        switch (layoutIndex) {
            case 1:
                pathOrder[0] = 1;
                pathOrder[1] = 4;
                pathOrder[2] = 2;
                pathOrder[3] = 3;
                break;

            case 2:
                pathOrder[0] = 2;
                pathOrder[1] = 3;
                pathOrder[2] = 1;
                pathOrder[3] = 4;
                break;

            case 3:
                pathOrder[0] = 4;
                pathOrder[1] = 2;
                pathOrder[2] = 3;
                pathOrder[3] = 1;
                break;
        }
    }

    /**
     * Resets per-level state: clears fruit flags, parks the beam and goal off screen, parses the
     * round's code outside the bonus modes, rebuilds every sprite Vector with fresh off-screen
     * sprites, and then positions them with loadLayout.
     */
    public final void loadLevel() {
        int i;
        fruitTaken = new boolean[GameScreen.fruitCount];

        for (i = 0; i < GameScreen.fruitCount; i++) {
            fruitTaken[i] = false;
        }

        laserBeam.x = -50;
        goalSprite.x = -50;

        if (GameScreen.level != 3) {
            for (i = 0; i < cutters.size(); i++) {
                ((Sprite) cutters.elementAt(i)).x = -50;
            }
        }

        // Bonus types 66 and 67 skip parsing, so the code-derived arrays keep the previous round's
        // values. Example: level 2 round 3 reads codes[(2 - 1) * 3 + 2] = codes[5].
        if (GameScreen.bonusType != 66 && GameScreen.bonusType != 67) {
            parseLevelCode(codes[((GameScreen.level - 1) * 3) + (GameScreen.roundNumber - 1)]);
        }

        blockTops.removeAllElements();
        blockBottoms.removeAllElements();
        traps.removeAllElements();
        fruits.removeAllElements();
        hitBoxes.removeAllElements();
        cutters.removeAllElements();
        doors.removeAllElements();

        // Bonus type 67 drops fruit from random points 10 to 100 pixels above the screen with a
        // random kind; otherwise fruit waits off screen until loadLayout places it.
        if (GameScreen.bonusType == 67) {
            for (i = 0; i < GameScreen.fruitCount; i++) {
                fruits.addElement(new Sprite(GameScreen.randomRange(0, 208), -1 * GameScreen.randomRange(10, 100), 11, 11, GameScreen.randomRange(1,3)));
            }
        } else {
            for (i = 0; i < GameScreen.fruitCount; i++) {
                fruits.addElement(new Sprite(-50, 0, 11, 11));
            }
        }

        // A 45-by-2 top and bottom collision strip per block; platformCount must cover the highest
        // block slot any layout reaches through its offset.
        for (i = 0; i < GameScreen.platformCount; i++) {
            blockTops.addElement(new Sprite(-50, -50, 45, 2));
            blockBottoms.addElement(new Sprite(-50, -50, 45, 2));
        }

        for (i = 0; i < 4; i++) {
            cutters.addElement(new Sprite(-50, -50, 11, 11));
        }

        // One hit box, so a layout with the obstacle enabled can hold only one value 6 tile.
        hitBoxes.addElement(new Sprite(-50, -50, 0, 0));

        for (i = 0; i < 4; i++) {
            doors.addElement(new Sprite(-50, 0, 11, 11));
        }

        loadLayout();
    }

    /**
     * Moves a falling bonus fruit down 3 pixels a call; once below the screen it respawns at a
     * random x of 0 to 190, 10 to 100 pixels above the top, with a random kind.
     */
    public final void advanceDrop(Sprite sprite) {
        sprite.y = sprite.y + 3;
        if (sprite.y > GameScreen.screenHeight) {
            sprite.x = GameScreen.randomRange(0, 190);
            sprite.y = -1 * GameScreen.randomRange(10, 100);
            sprite.kind = GameScreen.randomRange(1, 3);
        }
    }

    /**
     * Digits 0 to 2 enable the obstacle per layout, digit 3 is targetStage, 4 to 6 the per-layout
     * fruit counts, 7 to 9 the per-layout block counts. Example: "1102440330" gives enabledSlots
     * {1, 2, 0}, targetStage 2, segmentCounts {4, 4, 0}, segmentSizes {3, 3, 0}. A non-digit or a
     * code shorter than ten characters throws.
     */
    public final void parseLevelCode(String levelCode) {
        int i;

        for (i = 0; i < 3; i++) {
            if (Integer.parseInt(levelCode.substring(i, i + 1)) == 1) {
                enabledSlots[i] = i + 1;
            } else {
                enabledSlots[i] = 0;
            }
        }

        targetStage = Integer.parseInt(levelCode.substring(3, 4));

        segmentCounts[0] = Integer.parseInt(levelCode.substring(4, 5));
        segmentCounts[1] = Integer.parseInt(levelCode.substring(5, 6));
        segmentCounts[2] = Integer.parseInt(levelCode.substring(6, 7));

        segmentSizes[0] = Integer.parseInt(levelCode.substring(7, 8));
        segmentSizes[1] = Integer.parseInt(levelCode.substring(8, 9));
        segmentSizes[2] = Integer.parseInt(levelCode.substring(9, 10));
    }

    /**
     * Selects the LevelLoader grid for layoutType and walks it row by row, left to right, giving
     * each matching tile the next sprite from its Vector at col * 16, row * 16 plus a per-kind
     * nudge. Fruit starts at the sum of earlier layouts' counts, so layout 3 with counts {4, 4, 0}
     * begins at index 8. Setting GameScreen.layoutLoaded at the end lets renderFrame start
     * updating.
     */
    public final void loadLayout() {
        cutterIndex = 0;
        tokenIndex = 0;
        bonusIndex = 0;

        if (GameScreen.layoutType == 1) {
            grid = LevelLoader.mainGrid;
        }

        if (GameScreen.layoutType == 2) {
            grid = LevelLoader.secondGrid;
        }

        if (GameScreen.layoutType == 3) {
            grid = LevelLoader.thirdGrid;
        }

        conveyorCount = 0;

        // In bonus type 66 blocks start at slot 0, as that mode parses no level code.
        if (GameScreen.bonusType == 66) {
            blockIndex = 0;
        } else {
            if (GameScreen.layoutType == 1) {
                blockIndex = 0;
            }

            if (GameScreen.layoutType == 2) {
                blockIndex = segmentSizes[0];
            }

            if (GameScreen.layoutType == 3) {
                blockIndex = segmentSizes[0] + segmentSizes[1];
            }
        }

        trapIndex = 0;

        if (GameScreen.layoutType == 1) {
            fruitIndex = 0;
        }

        if (GameScreen.layoutType == 2) {
            fruitIndex = segmentCounts[0];
        }

        if (GameScreen.layoutType == 3) {
            fruitIndex = segmentCounts[1] + segmentCounts[0];
        }

        // Traps are rebuilt on each layout load, so trapIndex restarts at 0 and trapCount must
        // cover the layout's value 4 tiles.
        traps.removeAllElements();

        for (int i = 0; i < GameScreen.trapCount; i++) {
            traps.addElement(new Sprite(-50, -50, 5, 5));
        }

        for (int row = 0; row < 13; row++) {
            for (int col = 0; col < 11; col++) {
                // Values 2 and 7 are solid blocks: strips inset 2 pixels, top 1 and bottom 6
                // pixels below the cell top. Example: row 3, col 4 gives x 66, top y 49, bottom y
                // 54.
                if (grid[row][col] == 2 || grid[row][col] == 7) {
                    ((Sprite) blockTops.elementAt(blockIndex)).x = col * 16 + 2;
                    ((Sprite) blockTops.elementAt(blockIndex)).y = row * 16 + 1;
                    ((Sprite) blockBottoms.elementAt(blockIndex)).x = col * 16 + 2;
                    ((Sprite) blockBottoms.elementAt(blockIndex)).y = row * 16 + 6;

                    if (grid[row][col] == 7) {
                        // conveyorIndexes has two entries, so a layout may hold at most two value
                        // 7 tiles.
                        conveyorIndexes[conveyorCount] = blockIndex;
                        conveyorCount++;
                    }

                    blockIndex++;
                }

                // Value 9 cells left of column 8 record 9, others 8.
                if (grid[row][col] == 9) {
                    if (col < 8) {
                        spawnColumns[bonusIndex] = 9;
                    } else {
                        spawnColumns[bonusIndex] = 8;
                    }
                    bonusIndex++;
                }

                // Traps sit 3 pixels right of and 4 pixels above their cell.
                if (grid[row][col] == 4) {
                    ((Sprite) traps.elementAt(trapIndex)).x = col * 16 + 3;
                    ((Sprite) traps.elementAt(trapIndex)).y = row * 16 - 4;
                    trapIndex++;
                }

                if (grid[row][col] == 5) {
                    // The cursor advances even for a collected fruit, so later fruit keep their
                    // own slots; with no fruit sprites the tile is ignored.
                    if (!fruits.isEmpty()) {
                        if (!fruitTaken[fruitIndex]) {
                            ((Sprite) fruits.elementAt(fruitIndex)).x = col * 16;
                            ((Sprite) fruits.elementAt(fruitIndex)).y = row * 16;
                        }
                        fruitIndex++;
                    }
                }

                if (grid[row][col] == 8) {
                    // In bonus type 66 each value 8 tile is a door whose cell is also stored in
                    // GameScreen for the opening animation; otherwise it is the exit, with a
                    // 6-by-5 goal box 10 pixels in.
                    if (GameScreen.bonusType == 66) {
                        ((Sprite) doors.elementAt(tokenIndex)).x = col * 16 + 5;
                        ((Sprite) doors.elementAt(tokenIndex)).y = row * 16 + 10;
                        GameScreen.doorRows[tokenIndex] = row;
                        GameScreen.doorColumns[tokenIndex] = col;
                        tokenIndex++;
                    } else {
                        goalSprite.x = col * 16 + 10;
                        // The goal's height follows the exit image's height.
                        goalSprite.y = row * 16 - MainCanvas.exitDoorImage.getHeight() + 50;
                        goalSprite.width = 6;
                        goalSprite.height = 5;
                    }
                }

                // On level 3 each value 9 tile also gets an 8-by-22 cutter box, 5 pixels left of
                // the cell left of column 8 and 5 right otherwise; four cutter sprites exist.
                if (GameScreen.level == 3 && grid[row][col] == 9) {
                    if (col < 8) {
                        ((Sprite) cutters.elementAt(cutterIndex)).x = col * 16 - 5;
                    } else {
                        ((Sprite) cutters.elementAt(cutterIndex)).x = col * 16 + 5;
                    }

                    ((Sprite) cutters.elementAt(cutterIndex)).y = row * 16;
                    ((Sprite) cutters.elementAt(cutterIndex)).width = 8;
                    ((Sprite) cutters.elementAt(cutterIndex)).height = 22;
                    cutterIndex++;
                }
            }
        }

        GameScreen.layoutLoaded = true;
    }

    /**
     * Swings the obstacle back and forth: levels 1 and 4 move offsetX between 0 and 25, levels 2
     * and 3 between 0 and screenWidth - 20, each turn flipping finished and resetting subPhase.
     * Other levels move offsetY by 2 down to below minus screenHeight and back up past 0, with
     * offsetX drifting right.
     */
    public final void updateMotion() {
        if (GameScreen.level == 1 || GameScreen.level == 4) {
            // Example: at 24 the call steps to 25, flips finished and steps back to 24 in the same
            // call; later calls descend to 0, where animState becomes 9 and the next call steps
            // out again.
            if (!finished && offsetX <= 25) {
                offsetX++;
            }
            if (offsetX >= 25) {
                animState = 8;
                subPhase = 1;
                finished = true;
            }

            if (finished) {
                offsetX--;
                if (offsetX <= 0) {
                    animState = 9;
                    subPhase = 1;
                    finished = false;
                }
            }
            return;
        }

        if (GameScreen.level == 2 || GameScreen.level == 3) {
            if (!finished && offsetX < GameScreen.screenWidth - 20) {
                offsetX++;
            }
            if (offsetX >= GameScreen.screenWidth - 20) {
                subPhase = 1;
                finished = true;
            }

            if (finished) {
                offsetX--;
                if (offsetX <= 0) {
                    subPhase = 1;
                    finished = false;
                }
            }
            return;
        }
        
        // offsetX moves only when offsetY is a multiple of 3 and wraps to 0 once past screenWidth.
        if (offsetY % 3 == 0) {
            if (offsetX <= GameScreen.screenWidth) {
                offsetX++;
            } else {
                offsetX = 0;
            }
        }

        // The flip to returning and the first upward step of 2 happen in the same call.
        if (!finished) {
            if (offsetY >= -GameScreen.screenHeight) {
                offsetY -= 2;
            } else {
                finished = true;
            }
        }

        if (finished) {
            if (offsetY <= 0) {
                offsetY += 2;
            } else {
                finished = false;
            }
        }
    }

    /**
     * Advances the conveyor's four 53-pixel frames and the obstacle's two-frame flip, whose size
     * and source offset depend on GameScreen.stageTier and, for tiers 1 and 3, animState; then
     * moves the hit box onto each obstacle tile, 5 pixels in and 10 narrower than the frame.
     */
    public final void updateAnimation() {

        // Restarted each call so obstacle tiles fill hitBoxes from slot 0.
        hitIndex = 0;

        // One tick count with thresholds 2, 4, 6 and 8, reset only as phase 4 ends, shows the
        // phases for 3, 2, 2 and 2 calls, a nine-call cycle; source x is 53 times the phase minus
        // one.
        switch (animPhase) {
            case 1:
                animTicks++;
                if (animTicks > 2) {
                    animPhase = 2;
                }
                frameOffsetX = 0;
                frameOffsetY = 0;
                break;
            case 2:
                animTicks++;
                if (animTicks > 4) {
                    animPhase = 3;
                }
                frameOffsetX = 53;
                frameOffsetY = 0;
                break;
            case 3:
                animTicks++;
                if (animTicks > 6) {
                    animPhase = 4;
                }
                frameOffsetX = 106;
                frameOffsetY = 0;
                break;
            case 4:
                animTicks++;
                if (animTicks > 8) {
                    animPhase = 1;
                    animTicks = 0;
                }
                frameOffsetX = 159;
                frameOffsetY = 0;
                break;
        }

        // Every tier has the same timing: from a zero count frame 1 holds until stepCounter passes
        // 5 and frame 2 until it passes 10, so 6 calls then 5; a tier outside 1 to 4 keeps the
        // last frame.
        switch (GameScreen.stageTier) {
            case 1:
                // animState 9, set as the obstacle starts moving out, picks one frame pair; any
                // other value, including 8 on the way back, picks the other.
                if (animState == 9) {
                    stepCounter++;
                    switch (subPhase) {
                        case 1:
                            spriteW = 24;
                            spriteH = 14;
                            spriteSrcX = 42;
                            spriteSrcY = 2;
                            if (stepCounter > 5) {
                                subPhase = 2;
                            }
                            break;
                        case 2:
                            spriteW = 24;
                            spriteH = 13;
                            spriteSrcX = 66;
                            spriteSrcY = 3;
                            if (stepCounter > 10) {
                                subPhase = 1;
                                stepCounter = 0;
                            }
                            break;
                    }
                } else {
                    stepCounter++;
                    switch (subPhase) {
                        case 1:
                            spriteW = 24;
                            spriteH = 14;
                            spriteSrcX = 197;
                            spriteSrcY = 2;
                            if (stepCounter > 5) {
                                subPhase = 2;
                            }
                            break;
                        case 2:
                            spriteW = 24;
                            spriteH = 13;
                            spriteSrcX = 221;
                            spriteSrcY = 3;
                            if (stepCounter > 10) {
                                subPhase = 1;
                                stepCounter = 0;
                            }
                            break;
                    }
                }
                break;
            case 2:
                stepCounter++;
                switch (subPhase) {
                    case 1:
                        spriteW = 22;
                        spriteH = 11;
                        spriteSrcX = 121;
                        spriteSrcY = 4;
                        if (stepCounter > 5) {
                            subPhase = 2;
                        }
                        break;
                    case 2:
                        spriteW = 22;
                        spriteH = 13;
                        spriteSrcX = 143;
                        spriteSrcY = 3;
                        if (stepCounter > 10) {
                            subPhase = 1;
                            stepCounter = 0;
                        }
                        break;
                }
                break;
            case 3:
                if (animState == 9) {
                    stepCounter++;
                    switch (subPhase) {
                        case 1:
                            spriteW = 16;
                            spriteH = 16;
                            spriteSrcX = 90;
                            spriteSrcY = 0;
                            if (stepCounter > 5) {
                                subPhase = 2;
                            }
                            break;
                        case 2:
                            spriteW = 16;
                            spriteH = 16;
                            spriteSrcX = 106;
                            spriteSrcY = 1;
                            if (stepCounter > 10) {
                                subPhase = 1;
                                stepCounter = 0;
                            }
                            break;
                    }
                } else {
                    stepCounter++;
                    switch (subPhase) {
                        case 1:
                            spriteW = 16;
                            spriteH = 16;
                            spriteSrcX = 165;
                            spriteSrcY = 0;
                            if (stepCounter > 5) {
                                subPhase = 2;
                            }
                            break;
                        case 2:
                            spriteW = 16;
                            spriteH = 16;
                            spriteSrcX = 181;
                            spriteSrcY = 1;
                            if (stepCounter > 10) {
                                subPhase = 1;
                                stepCounter = 0;
                            }
                            break;
                    }
                }
                break;
            case 4:
                stepCounter++;
                switch (subPhase) {
                    case 1:
                        spriteW = 21;
                        spriteH = 12;
                        spriteSrcX = 0;
                        spriteSrcY = 3;
                        if (stepCounter > 5) {
                            subPhase = 2;
                        }
                        break;
                    case 2:
                        spriteW = 21;
                        spriteH = 11;
                        spriteSrcX = 21;
                        spriteSrcY = 6;
                        if (stepCounter > 10) {
                            subPhase = 1;
                            stepCounter = 0;
                        }
                        break;
                }
                break;
        }

        // Runs only when the obstacle is enabled on this layout, with its hit box following
        // offsetX and offsetY.
        if (GameScreen.layoutType == enabledSlots[GameScreen.layoutType - 1]) {
            for (int row = 0; row < 13; row++) {
                for (int col = 0; col < 11; col++) {
                    if (grid[row][col] == 6) {
                        ((Sprite) hitBoxes.elementAt(hitIndex)).x = col * 16 + offsetX + 5;
                        ((Sprite) hitBoxes.elementAt(hitIndex)).y = row * 16 + offsetY;
                        ((Sprite) hitBoxes.elementAt(hitIndex)).width = spriteW - 10;
                        ((Sprite) hitBoxes.elementAt(hitIndex)).height = spriteH;
                        hitIndex++;
                    }
                }
            }
        }
    }

    /**
     * Counts consecutive frames of obstacle contact through the foot box or, for hit box 0, the
     * body box; only the first contact frame sets Actor to state 7, phase 1, and a frame without
     * contact resets the count.
     */
    public final void checkHits() {
        if (GameScreen.layoutType == enabledSlots[GameScreen.layoutType - 1]) {
            for (int i = 0; i < hitBoxes.size(); i++) {
                if (((Sprite) hitBoxes.elementAt(i)).intersects(Actor.footBox)
                        || ((Sprite) hitBoxes.elementAt(0)).intersects(Actor.hitBox)) {
                    hitCount++;
                    if (hitCount == 1) {
                        Actor.animPhase = 1;
                        Actor.state = 7;
                    }
                } else {
                    hitCount = 0;
                }
            }
        }
    }

    /**
     * Moves the beam 2 pixels a call and wraps past 150, so after each call it holds an even value
     * from 0 to 150, a 76-call cycle.
     */
    public final void advanceBeam() {
        beamOffset += 2;
        if (beamOffset > 150) {
            beamOffset = 0;
        }
    }

    /**
     * Draws one of three cutter frames through a 17-by-35 clip by shifting cutterImage left; side
     * 1 uses shifts 0, 17, 35 and side 2 shifts 54, 72, 90. Each frame lasts 5 ticks, the
     * sixteenth call draws nothing and resets, and because the counter is shared, several cutters
     * advance it several times a frame. Anchor 20 is Graphics.TOP | Graphics.LEFT.
     */
    public final void drawCutter(int side, Graphics g, int col, int row) {
        if (side == 1) {
            cutterTicks++;
            if (cutterTicks <= 5) {
                g.setClip(col * 16, row * 16, 17, 35);
                g.drawImage(MainCanvas.cutterImage, col * 16, row * 16, 20);
            }
            if (cutterTicks > 5 && cutterTicks <= 10) {
                g.setClip(col * 16, row * 16, 17, 35);
                g.drawImage(MainCanvas.cutterImage, col * 16 - 17, row * 16, 20);
            }
            if (cutterTicks > 10 && cutterTicks <= 15) {
                g.setClip(col * 16, row * 16, 17, 35);
                g.drawImage(MainCanvas.cutterImage, col * 16 - 35, row * 16, 20);
            }
            if (cutterTicks > 15) {
                cutterTicks = 0;
            }
        }

        if (side == 2) {
            cutterTicks++;
            if (cutterTicks <= 5) {
                g.setClip(col * 16, row * 16, 17, 35);
                g.drawImage(MainCanvas.cutterImage, col * 16 - 54, row * 16, 20);
            }
            if (cutterTicks > 5 && cutterTicks <= 10) {
                g.setClip(col * 16, row * 16, 17, 35);
                g.drawImage(MainCanvas.cutterImage, col * 16 - 72, row * 16, 20);
            }
            if (cutterTicks > 10 && cutterTicks <= 15) {
                g.setClip(col * 16, row * 16, 17, 35);
                g.drawImage(MainCanvas.cutterImage, col * 16 - 90, row * 16, 20);
            }
            if (cutterTicks > 15) {
                cutterTicks = 0;
            }
        }
    }

    /**
     * Per-frame entry point: while MainCanvas.state is 3 and a layout is loaded it updates motion
     * and animation (not in bonus 67), the beam, falling fruit and obstacle hits. It then draws
     * falling fruit in bonus 67, or else the tiles cell by cell with clip windows choosing frames,
     * the current layout's fruit and the door animation.
     */
    public final void renderFrame(Graphics g) {
        if (MainCanvas.state == 3 && GameScreen.layoutLoaded) {
            if (GameScreen.bonusType != 67) {
                updateMotion();
                updateAnimation();
            }

            advanceBeam();

            if (GameScreen.bonusType == 67 && !GameScreen.bonusEnded) {
                for (int i = 0; i < GameScreen.fruitCount; i++) {
                    advanceDrop((Sprite) fruits.elementAt(i));
                }
            }

            // Obstacle hits apply only outside the bonus modes and not while Actor is already in
            // state 7.
            if (GameScreen.bonusType != 66 && GameScreen.bonusType != 67) {
                if (Actor.state != 7) {
                    checkHits();
                }
            }
        }

        if (GameScreen.bonusType == 67) {
            for (int i = 0; i < GameScreen.fruitCount; i++) {
                ((Sprite) fruits.elementAt(i)).draw(g);
            }
        } else {
            for (int row = 0; row < 13; row++) {
                for (int col = 0; col < 11; col++) {
                    // Laser emitter: the clip returns to full screen before the white 20-by-4 beam
                    // is drawn 40 pixels plus beamOffset to the right, and laserBeam moves to the
                    // same rectangle for collisions.
                    if (grid[row][col] == -6) {
                        g.setClip(col * 16, row * 16, 31, 17);
                        g.drawImage(MainCanvas.laserImage, col * 16, row * 16, 20);
                        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                        g.setColor(255, 255, 255);
                        g.fillRect(col * 16 + beamOffset + 40, row * 16 + 5, 20, 4);
                        laserBeam.x = col * 16 + beamOffset + 40;
                        laserBeam.y = row * 16 + 5;
                    }

                    // Same column split as loadLayout uses for the cutter boxes.
                    if (grid[row][col] == 9) {
                        if (col < 8) {
                            drawCutter(1, g, col, row);
                        } else {
                            drawCutter(2, g, col, row);
                        }
                    }

                    if (grid[row][col] == 7) {
                        g.setClip(col * 16, row * 16, 53, 13);
                        g.drawImage(MainCanvas.conveyorImage, col * 16 - frameOffsetX, row * 16 - frameOffsetY, 20);
                    }

                    // Values 2, 1 and 3 select the first, second and third 16-pixel frames of
                    // platformImage.
                    if (grid[row][col] == 1) {
                        g.setClip(col * 16, row * 16, 16, 16);
                        g.drawImage(MainCanvas.platformImage, col * 16 - 16, row * 16, 20);
                    }

                    if (grid[row][col] == 2) {
                        g.setClip(col * 16, row * 16, 16, 16);
                        g.drawImage(MainCanvas.platformImage, col * 16, row * 16, 20);
                    }

                    if (grid[row][col] == 3) {
                        g.setClip(col * 16, row * 16, 16, 16);
                        g.drawImage(MainCanvas.platformImage, col * 16 - 32, row * 16, 20);
                    }

                    // On levels 1 and 4 the obstacle is drawn 5 pixels lower and uses offsetY only
                    // while animState is 9.
                    if (grid[row][col] == 6) {
                        if (GameScreen.layoutType == enabledSlots[GameScreen.layoutType - 1]) {
                            if (GameScreen.level == 1 || GameScreen.level == 4) {
                                if (animState == 9) {
                                    g.setClip(col * 16 + offsetX, row * 16 + offsetY + 5, spriteW, spriteH);
                                    g.drawImage(MainCanvas.obstacleImage, col * 16 - spriteSrcX + offsetX, row * 16 - spriteSrcY + offsetY + 5, 20);
                                } else {
                                    g.setClip(col * 16 + offsetX, row * 16 + 5, spriteW, spriteH);
                                    g.drawImage(MainCanvas.obstacleImage, col * 16 - spriteSrcX + offsetX, row * 16 - spriteSrcY + 5, 20);
                                }
                            } else {
                                g.setClip(col * 16 + offsetX, row * 16 + offsetY, spriteW, spriteH);
                                g.drawImage(MainCanvas.obstacleImage, col * 16 - spriteSrcX + offsetX, row * 16 - spriteSrcY + offsetY, 20);
                            }
                        }
                    }

                    // In bonus 66 every door shows its closed frame. Otherwise only the exit on
                    // layout targetStage is drawn: closed until all fruit is collected, then the
                    // second 27-pixel frame, and touching the goal box puts Actor in state 6,
                    // phase 1.
                    if (grid[row][col] == 8) {
                        if (GameScreen.bonusType == 66) {
                            g.setClip(col * 16, row * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 27, 36);
                            g.drawImage(MainCanvas.exitDoorImage, col * 16, row * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 20);
                        } else {
                            if (GameScreen.layoutType == targetStage) {
                                if (GameScreen.fruitsCollected < GameScreen.fruitCount) {
                                    g.setClip(col * 16, row * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 27, 36);
                                    g.drawImage(MainCanvas.exitDoorImage, col * 16, row * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 20);
                                } else {
                                    g.setClip(col * 16, row * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 27, 36);
                                    g.drawImage(MainCanvas.exitDoorImage, col * 16 - 27, row * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 20);
                                    if (goalSprite.intersects(Actor.footBox)) {
                                        Actor.animPhase = 1;
                                        Actor.state = 6;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

            if (GameScreen.bonusType != 66 && GameScreen.bonusType != 67) {

                // Draws the current layout's slice of the fruit Vector. On level 5, counts {4, 4,
                // 0} give layout 2 indexes 4 to 7 and layout 3 index 8 up to fruitCount. On other
                // levels layout 2 draws from segmentCounts[0] to the end and layout 3 has no
                // branch here.
                if (GameScreen.level == 5) {
                    if (GameScreen.layoutType == 1) {
                        for (int i = 0; i < segmentCounts[GameScreen.layoutType - 1]; i++) {
                            ((Sprite) fruits.elementAt(i)).drawFrame(g, GameScreen.fruitFrame);
                        }
                    }

                    if (GameScreen.layoutType == 2) {
                        for (int i = segmentCounts[GameScreen.layoutType - 2]; i < segmentCounts[GameScreen.layoutType - 2] + segmentCounts[GameScreen.layoutType - 1]; i++) {
                            ((Sprite) fruits.elementAt(i)).drawFrame(g, GameScreen.fruitFrame);
                        }
                    }

                    if (GameScreen.layoutType == 3) {
                        for (int i = segmentCounts[GameScreen.layoutType - 3] + segmentCounts[GameScreen.layoutType - 2]; i < GameScreen.fruitCount; i++) {
                            ((Sprite) fruits.elementAt(i)).drawFrame(g, GameScreen.fruitFrame);
                        }
                    }
                } else {
                    if (GameScreen.layoutType == 1) {
                        for (int i = 0; i < segmentCounts[GameScreen.layoutType - 1]; i++) {
                            ((Sprite) fruits.elementAt(i)).drawFrame(g, GameScreen.fruitFrame);
                        }
                    }

                    if (GameScreen.layoutType == 2) {
                        for (int i = segmentCounts[GameScreen.layoutType - 2]; i < GameScreen.fruitCount; i++) {
                            ((Sprite) fruits.elementAt(i)).drawFrame(g, GameScreen.fruitFrame);
                        }
                    }
                }
            }

            // Uses the door cells stored in bonus 66: the open frame shows for 10 calls, nothing
            // for the next 10, and on the 21st call winTicks and rewardCounter reset, doorOpened
            // clears and bonusEnded is set.
            if (GameScreen.doorOpened && GameScreen.onDoor) {
                winTicks++;
                if (winTicks <= 10) {
                    g.setClip(GameScreen.doorColumns[GameScreen.doorIndex] * 16, GameScreen.doorRows[GameScreen.doorIndex] * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 27, 36);
                    g.drawImage(MainCanvas.exitDoorImage, GameScreen.doorColumns[GameScreen.doorIndex] * 16 - 27, GameScreen.doorRows[GameScreen.doorIndex] * 16 - MainCanvas.exitDoorImage.getHeight() + 20, 20);
                }
                if (winTicks > 20) {
                    winTicks = 0;
                    GameScreen.rewardCounter = 0;
                    GameScreen.doorOpened = false;
                    GameScreen.bonusEnded = true;
                }
            }
        }

        // Restores the full-screen clip for whatever draws next, including after bonus 67.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }
}
