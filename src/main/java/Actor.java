import javax.microedition.lcdui.Graphics;

// Player entity representing character
public final class Actor
{
    int x;  // Sprite horizontal screen coordinate
    int y; // Sprite vertical coord

    int width;  // Sprite image width
    int height; // Sprite height
    /**
     * Shared across all actors, along with direction, mode, the boxes, animPhase and the tick
     * counters. 1 means idle, 2 running, 3 rising, 4 falling, 6 level-complete blink, 7 dying and
     * 8 celebrating.
     */
    static int state; // Moving, climbing, stationary, dying etc
    static int direction;
    static int mode;

    static Sprite hitBox; // Collision region
    static Sprite footBox;  // collision region.

    boolean facingLeft; // animation state
    boolean onConveyor; // riding a conveyor

    int blinkTicks;
    int deathTicks;

    /**
     * Reset to 1 at every state change so the new animation starts on its first frame.
     */
    static int animPhase = 1;
    int drawOffsetX;
    int drawOffsetY;
    int animTicks;  // Animation progression ticks
    /**
     * overlapTicks makes a landing act only on the first overlapping tick; hitTicks does the same
     * for pickups and cutters.
     */
    static int overlapTicks, hitTicks; ;  // collision counters

// Initializes actor position and bounding boxes
    Actor(int nx, int ny, int nw, int nh) // Initialization of the actor
    {
        x = nx;
        y = ny;   // Sets initial position coordinates.
        width = nw;
        height = nh;

        state = 1; // Sets initial state to idle.
        direction = 2; // Indicates the character is facing right.

        // The head box is the top 4 px. The foot box covers the bottom rows, from height - 6 down
        // for 7 px. Both are 2 px narrower than the actor; syncBoxes then shifts them 2 px right.
        hitBox = new Sprite(x, y, width - 2, 4);
        footBox = new Sprite(x, y + height - 6, width - 2, 7);
    }


// Update method for actor movement and state transitions
    public final void update()
    {
        // On a conveyor: drift left
        if(onConveyor) x--;

        // Death state: fall and move horizontally
        if(state == 7)
        {
            // The death branches for layout 3, 2 and 1 are sequential ifs. Reaching the bottom of
            // one layout switches layoutType, and the next branch runs in the same tick, adding
            // another fall step.
            if(GameScreen.level == 3)onConveyor = false; // Leave the conveyor during death

            if(GameScreen.layoutType == 3)
            {
                if(y < GameScreen.screenHeight)
                    y += 5;
                if(facingLeft == true)
                {
                    facingLeft = false; // zigzag horizontally while falling
                    x += 5;
                } else
                {
                    facingLeft = true;
                    x -= 5;
                }
                if(y >= GameScreen.screenHeight)
                { // Transition to layer 2 upon screen bottom
                    y = 0;
                    GameScreen.layoutType = 2;
                    GameScreen.items.loadLayout();
                }
            }

            if(GameScreen.layoutType == 2)
            {
                if(y < GameScreen.screenHeight) y += 5;
                if(facingLeft == true) {facingLeft = false; x += 5;} else {facingLeft = true; x -= 5;}
                if(y >= GameScreen.screenHeight)
                {
                    y = 0; // Transition to layer 1
                    GameScreen.layoutType = 1; // Update current board layout
                    GameScreen.items.loadLayout();
                }
            }

            if(GameScreen.layoutType == 1)
            {
                // Steps of 7 px can overshoot screenHeight + 50, so the check below uses >=. The
                // actor then respawns at mid-screen just above the floor, in the idle state.
                if(y <= GameScreen.screenHeight + 50) y += 7;
                if(facingLeft == true) {facingLeft = false; x += 5;} else {facingLeft = true; x -= 5;}
                if(y >= GameScreen.screenHeight + 50)
                { // Trigger respawn
                    y = GameScreen.screenHeight - 30;
                    state = 1;
                    x = GameScreen.screenWidth / 2;
                }
            }
        }

        // Move left-facing hero within screen bounds
        if(state == 2 && direction == 1)
        {
            // Clamps the actor at the left margin of 5 px.
            if(x >= 10) x -= 5; else x = 5;
        }

        // Move right-facing hero within screen bounds
        if(state == 2 && direction == 2)
        {
            // The right margin leaves 5 px between the actor's right edge and the screen edge.
            if(x <= GameScreen.screenWidth - width - 5) x += 5; else x = GameScreen.screenWidth - width - 5;
        }
        if(state == 3)
        {

            if(GameScreen.level == 3) onConveyor = false;  // Leave the conveyor when ascending

            // Rises 6 px per tick. At the top, the layout decides between starting to fall and
            // entering the layer above from the bottom.
            if(y >= 6) y -= 6;     // Move upward
            else
            {
                if(GameScreen.layoutType == 3)
                {
                    // Clearing overlapTicks lets the next block contact count as a fresh landing.
                    overlapTicks = 0;
                    animPhase = 1; // Restart animation
                    state = 4; // Transition to falling state
                }
                if(GameScreen.layoutType == 2)
                {
                    if(GameScreen.level == 5)
                    {
                        y = GameScreen.screenHeight;
                        GameScreen.layoutType = 3;
                        GameScreen.items.loadLayout();
                    } else
                    {
                        overlapTicks = 0;
                        animPhase = 1;
                        state = 4; // Transition to falling state
                    }
                }
                if(GameScreen.layoutType == 1)
                {
                    // With bonus types 66 and 67 the actor cannot leave layout 1 upward; it falls
                    // instead.
                    if(GameScreen.bonusType == 66 || GameScreen.bonusType == 67)
                    {
                        overlapTicks = 0;
                        animPhase = 1;
                        state = 4; // Transition to falling state
                    } else
                    {
                        y = GameScreen.screenHeight - 30; // Reset to ground level
                        GameScreen.layoutType = 2;
                        GameScreen.items.loadLayout();
                    }
                }
            }
        }

        // falling state
        if(state == 4)
        {
            if(GameScreen.level == 3)
                onConveyor = false; // Leave the conveyor during fall
            // screenHeight - 30 is the floor line. Passing it lands the actor on layout 1, or
            // moves it to the top of the layer below.
            if(y <= GameScreen.screenHeight - 30)
                y += 6;
            if(y > GameScreen.screenHeight - 30)
            {
                // Layout 1 is checked before 2 and 2 before 3, so a move down one layer happens at
                // most once per tick.
                if(GameScreen.layoutType == 1)
                {
                    animPhase = 1;
                    state = 1;
                    mode = 0; // Reset movement mode
                }
                if(GameScreen.layoutType == 2)
                {
                    y = 2; // Enter the layer below from the top
                    GameScreen.layoutType = 1; // Move to layer 1
                    GameScreen.items.loadLayout();
                }
                if(GameScreen.layoutType == 3)
                {
                    y = 2;
                    GameScreen.layoutType = 2;
                    GameScreen.items.loadLayout();
                }
            }
        }

        // Update horizontal position while moving right
        if(mode == 5 && direction == 2 && x <= GameScreen.screenWidth - width - 5)
            x += 5;

        // Update horizontal position while moving left
        if(mode == 5 && direction == 1 && x >= 5)
            x -= 5;

        // Keep collision boxes in sync with actor's position
        syncBoxes();
    }


// Synchronizes hit and foot boxes with actor's current coords
    public final void syncBoxes()
    {
        // Set hitbox to top bounding area, offset by 2px horizontally
        hitBox.x = x + 2;
        hitBox.y = y;

        // Set footbox to lower bounding region, increm. by 2px horizontally
        footBox.x = x + 2;
        footBox.y = y + height-6;
    }


// Renders actor frame based on state
    public final void paint(Graphics graphics)
    {
        // Order matters: collisions may change the state, updateFrame then sets width, height and
        // the sheet offset for that state, and update moves the actor before drawing.
        if(state != 7)checkCollisions(); // Detect collisions unless dying

        updateFrame(); // Advance animation frame sequence
        update();  // Apply physics and movement

        // Celebration pose
        if(state == 8)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
        }
        // Death state: animate falling frames, award life penalty
        else if(state == 7)
        {
            // Counting ticks makes the life loss happen only on the first death tick; deathTicks
            // is cleared again once the actor is idle.
            deathTicks++;
            if(deathTicks == 1)
                GameScreen.lives -= 1; // Decrement life count

            System.out.println("in LIFELOST" + x);
            System.out.println("in diff" + drawOffsetX);

            graphics.setClip(x, y, width, height);
            // The dying frame is drawn 6 px further right on the sheet than its offset suggests.
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX - 6, y - drawOffsetY, 20);
        }
        // Idle standing pose
        else if(state == 1)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
            deathTicks = 0;
        }
        // Right running animation
        else if(state == 2 && direction == 2)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
        }
        // Left running animation
        else if(state == 2 && direction == 1)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
        }
        // Right jump animation
        else if(mode == 5 && direction == 2)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
        }
        // Left jump animation
        else if(mode == 5 && direction == 1)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
        }
        // Jumping and falling animations
        else if(state == 3 || state == 4)
        {
            graphics.setClip(x, y, width, height);
            graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX, y - drawOffsetY, 20);
        }

        // Level complete blinking
        else if(state == 6)
        {
            // After 10 visible ticks, the level-complete flag is raised and the actor returns to
            // idle.
            blinkTicks++;

            if(blinkTicks <= 10) //blink for 10 frame
            {
                graphics.setClip(x, y, width, height);
                graphics.drawImage(MainCanvas.characterImage, x - drawOffsetX-3 , y - drawOffsetY, 20);
            }

            if(blinkTicks > 10) //level complete
            {
                GameScreen.levelComplete = true;
                state = 0;
                blinkTicks = 0;
                state = 1;
            }
        }
    }



// updateFrame - Advances character animation frames based on current state
    public final void updateFrame()
    {

        // Each frame is defined by its size (width, height) and its position on the
        // sprite sheet (drawOffsetX, drawOffsetY); animTicks decides when the next
        // animation phase starts.

        // CELEBRATION ANIM
        if(state==8)
        {
            width = 19;
            height = 26;
            drawOffsetX = 133;
            drawOffsetY = 6;
        }

        // DEATH ANIMS
        if(state == 7) // death state
        {
            // animTicks is cumulative within the cycle, so the thresholds are ends of phases, not
            // durations. Phase 2 resets the ticks but not the phase, so after the first 8 ticks
            // the second death frame stays.
            animTicks++;
            switch(animPhase)
            {
                case 1:
                    width = 19;
                    height = 26;
                    drawOffsetX = 165;
                    drawOffsetY = 6;
                    if(animTicks > 8)
                    {
                        animPhase = 2;
                    }
                    return;

                case 2:
                    width = 19;
                    height = 32;
                    drawOffsetX = 208;
                    drawOffsetY = 0;
                    if(animTicks > 16)
                    {
                        animTicks = 0;
                    }
                    return;

            }
        }

        // Level Complete animation
        if(state==6)
        {
            drawOffsetX = 74;
            drawOffsetY = 6;
            width = 19;
            height = 26;

        }


        if(state == 1) //idle state
        {
            animTicks++;
            switch(animPhase) // Phase selects the frame, animTicks times it
            {
                case 1:
                    width = 19;
                    height = 26;
                    drawOffsetX = 133;
                    drawOffsetY = 6;
                    // The idle cycle is 17 ticks: frame 1 until tick 9, then frame 2 until the
                    // counter passes 16.
                    if(animTicks > 8) // ticks until the next frame
                    {
                        animPhase = 2;
                    }
                    return;

                case 2:
                    width = 19;
                    height = 26;
                    drawOffsetX = 152;
                    drawOffsetY = 6;
                    if(animTicks > 16)
                    {
                        animTicks = 0; // go back, and restart whole animation sequence
                        animPhase = 1;
                    }
                    return;
            }
        }

        if(state == 2) // running state
        {
            // facing right animation
            if(direction == 2)
            {
                animTicks++;
                switch(animPhase)
                {
                    case 1:
                        width = 26;
                        height = 26;
                        drawOffsetX = 0;
                        drawOffsetY = 6;
                        // Right running changes frame every 2 ticks (after ticks 2, 4 and 6). Left
                        // running uses 4-tick steps (after ticks 4, 8 and 12).
                        if(animTicks > 2)
                        {
                            animPhase = 2;
                        }
                        return;

                    case 2:
                        width = 24;
                        height = 26;
                        drawOffsetX = 26;
                        drawOffsetY = 6;
                        if(animTicks > 4)
                        {
                            animPhase = 3;
                        }
                        return;

                    case 3:
                        width = 26;
                        height = 26;
                        drawOffsetX = 50;
                        drawOffsetY = 6;
                        if(animTicks > 6)
                        {
                            animPhase = 1;
                            animTicks = 0;
                        }
                        return;
                }
            }

            //this one is for facing left
            else if(direction == 1)
            {
                animTicks++;
                switch(animPhase)
                {
                    case 1:
                        width = 26;
                        height = 26;
                        drawOffsetX = 257;
                        drawOffsetY = 6;
                        if(animTicks > 4)
                        {
                            animPhase = 2;
                        }
                        return;

                    case 2:
                        width = 25;
                        height = 26;
                        drawOffsetX = 283;
                        drawOffsetY = 6;
                        if(animTicks > 8)
                        {
                            animPhase = 3;
                        }
                        return;

                    case 3:
                        width = 26;
                        height = 26;
                        drawOffsetX = 307;
                        drawOffsetY = 6;
                        if(animTicks > 12)
                        {
                            animPhase = 1;
                            animTicks = 0;
                        }
                        return;
                }
            }
        }

        else if(state == 3 || state == 4) //state 3 is rising, state 4 is falling
        {
            // Leaving the ground always clears the conveyor flag.
            onConveyor = false;
            if(mode == 5) //mode 5 is the state where the player still moves left/right while jumping/ falling unlike mode 0
            {
                if(direction == 2) //right jump
                {
                    //one frame only for rejump
                    width = 24;
                    height = 28;
                    drawOffsetX = 190;
                    drawOffsetY = 3;
                    return;
                } else // left jump
                {
                    //one frame only for rejump
                    width = 24;
                    height = 29;
                    drawOffsetX = 233;
                    drawOffsetY = 3;
                    return;


                }
            } else //still in mode 0/ stationary falling
            {
                //one frame only for rejump
                width = 19;
                height = 28;
                drawOffsetX = 114;
                drawOffsetY = 3;
                return;
            }



        }
    }

// checkCollisions - Handles all character collision detection and responses
    public final void checkCollisions()
    {

        // Bonus 66 checks exactly 4 doors with the feet; if several overlap, the last index
        // wins.
        if(GameScreen.bonusType == 66)
        {
            for(int i = 0; i < 4; i++)
            {
                if(footBox.intersects((Sprite)GameBoard.doors.elementAt(i)))
                {
                    GameScreen.doorIndex = i;
                    GameScreen.onDoor = true;
                }
            }
        }
        else if(GameScreen.bonusType == 67)
        {
            for(int i = 0; i < GameScreen.fruitCount; i++)
            {
                if(hitBox.intersects((Sprite)GameBoard.fruits.elementAt(i)))
                {
                    // Only the first overlapping tick counts the pickup by kind. The fruit is
                    // still moved to y = 210 and fruitsCollected is increased on every matching
                    // tick.
                    hitTicks++;
                    if(hitTicks == 1)
                        ((Sprite)GameBoard.fruits.elementAt(i)).countPickup(); // Counts the pickup by its kind
                    ((Sprite)GameBoard.fruits.elementAt(i)).y = 210;
                    GameScreen.fruitsCollected += 1;
                } else
                {
                    hitTicks = 0;
                }
            }
        }


        // Touching a trap makes the character fall, unless it is rising (state 3)
        if(GameScreen.bonusType != 67)
        {
            int trapHits = 0;
            // A rising actor passes through traps. Otherwise touching one starts a fall, and only
            // the first trap hit in a tick restarts the animation.
            if(state != 3)
            {
                for(int i = 0; i < GameBoard.traps.size(); i++)
                {
                    if(footBox.intersects((Sprite)GameBoard.traps.elementAt(i)))
                    {
                        trapHits++;
                        if(trapHits == 1)
                        {
                            animPhase = 1;
                        }
                        state = 4;
                        onConveyor = false;
                    }
                }

            }

            // The footbox lands on block tops, the hitbox bumps into block bottoms;
            // only the blocks of the current layout are checked
            if(GameScreen.layoutType == 1)
            {
                // Block lists are concatenated by layout: layout 1 uses [0, s0), layout 2 uses
                // [s0, s0 + s1), and layout 3 runs from s0 + s1 to the end. For example, s0 = 5
                // and s1 = 4 give indices 5 to 8 for layout 2.
                for(int i = 0; i < GameBoard.segmentSizes[GameScreen.layoutType - 1]; i++)
                {
                    if(footBox.intersects((Sprite)GameBoard.blockTops.elementAt(i)))
                    {
                        overlapTicks++;
                        if(overlapTicks == 1)
                        {
                            // Landing sets mode 0, which stops the sideways drift even if the
                            // actor is rising.
                            if(state != 3) //a rising character keeps its state
                                state = 1;
                            mode = 0;
                        }
                    }
                    if(hitBox.intersects((Sprite)GameBoard.blockBottoms.elementAt(i)))
                    {
                        // Hitting a block from below cancels any landing count and forces a fall.
                        overlapTicks = 0;
                        state = 4;
                    }
                }
            }

            if(GameScreen.layoutType == 2)
            {
                for(int i = GameBoard.segmentSizes[GameScreen.layoutType - 2]; i < GameBoard.segmentSizes[GameScreen.layoutType - 2] + GameBoard.segmentSizes[GameScreen.layoutType - 1]; i++)
                {
                    if(footBox.intersects((Sprite)GameBoard.blockTops.elementAt(i)))
                    {
                        overlapTicks++;
                        if(overlapTicks == 1)
                        {
                            if(state != 3) //a rising character keeps its state
                                state = 1;
                            mode = 0;
                        }
                    }
                    if(hitBox.intersects((Sprite)GameBoard.blockBottoms.elementAt(i)))
                    {
                        overlapTicks = 0;
                        state = 4;
                    }
                }
            }

            if(GameScreen.layoutType == 3)
            {
                for(int i = GameBoard.segmentSizes[GameScreen.layoutType - 3] + GameBoard.segmentSizes[GameScreen.layoutType - 2]; i < GameBoard.blockTops.size(); i++)
                {
                    if(footBox.intersects((Sprite)GameBoard.blockTops.elementAt(i)))
                    {
                        overlapTicks++;
                        if(overlapTicks == 1)
                        {
                            if(state != 3) //a rising character keeps its state
                                state = 1;
                            mode = 0;
                        }
                    }
                    if(hitBox.intersects((Sprite)GameBoard.blockBottoms.elementAt(i)))
                    {
                        overlapTicks = 0;
                        state = 4;
                    }
                }
            }


            if(GameScreen.level == 3 || GameScreen.roundNumber != 66)
            {
                // Touching a cutter kills the character

                for(int i = 0; i < 3; i++)
                {

                    // Exactly 3 cutters are checked; any contact starts the death state.
                    if(hitBox.intersects((Sprite)GameBoard.cutters.elementAt(i)))
                    {
                        hitTicks++; // increment the hit tick counter by 1
                        if(hitTicks == 1) // if its the first time collision happened
                        {
                            System.out.println("collide");
                        }

                        animPhase = 1;
                        state = 7; // 7: death of character
                    }
                }
            }

            if(GameScreen.layoutType == 1)
            {
                // Fruit use the same concatenated layout ranges, taken from segmentCounts;
                // layout 3 ends at fruitCount.
                for(int i = 0; i < GameBoard.segmentCounts[GameScreen.layoutType - 1]; i++)
                {
                    if(hitBox.intersects((Sprite)GameBoard.fruits.elementAt(i)))
                    {
                        ((Sprite)GameBoard.fruits.elementAt(i)).x = -500; // move it off screen
                        GameBoard.fruitTaken[i] = true;
                        if(GameScreen.level == 1)GameScreen.score += 10;
                        if(GameScreen.level == 2)GameScreen.score += 20;
                        if(GameScreen.level == 3)GameScreen.score += 30;
                        if(GameScreen.level == 4)GameScreen.score += 40;
                        GameScreen.fruitsCollected += 1;
                    }
                }
            }



            if(GameScreen.layoutType == 2)
            {
                for(int i = GameBoard.segmentCounts[GameScreen.layoutType - 2]; i < GameBoard.segmentCounts[GameScreen.layoutType - 1] + GameBoard.segmentCounts[GameScreen.layoutType - 2]; i++)
                {
                    if(hitBox.intersects((Sprite)GameBoard.fruits.elementAt(i)))
                    {
                        ((Sprite)GameBoard.fruits.elementAt(i)).x = -500;
                        GameBoard.fruitTaken[i] = true;

                        if(GameScreen.level == 1)GameScreen.score += 10;
                        if(GameScreen.level == 2)GameScreen.score += 20;
                        if(GameScreen.level == 3)GameScreen.score += 30;
                        if(GameScreen.level == 4)GameScreen.score += 40;
                        GameScreen.fruitsCollected += 1;
                    }
                }
            }

            if(GameScreen.layoutType == 3)
            {
                for(int i = GameBoard.segmentCounts[GameScreen.layoutType - 3] + GameBoard.segmentCounts[GameScreen.layoutType - 2]; i < GameScreen.fruitCount; i++)
                {
                    if(hitBox.intersects((Sprite)GameBoard.fruits.elementAt(i)))
                    {
                        ((Sprite)GameBoard.fruits.elementAt(i)).x = -500;
                        GameBoard.fruitTaken[i] = true;
                        if(GameScreen.level == 1)GameScreen.score += 10;
                        if(GameScreen.level == 2)GameScreen.score += 20;
                        if(GameScreen.level == 3)GameScreen.score += 30;
                        if(GameScreen.level == 4)GameScreen.score += 40;
                        GameScreen.fruitsCollected += 1;
                    }
                }
            }

            // Finishing needs three things: the target stage, at least fruitCount fruit collected, and
            // the goal touching the feet.
            if(GameBoard.targetStage == GameScreen.layoutType)//if in target stage
                if(GameScreen.fruitsCollected >= GameScreen.fruitCount)//if all required hidden collectibles found
                    if(GameBoard.goalSprite.intersects(footBox))//if goal sprite brushes plyer
                    {
                        mode = 0;
                        animPhase = 1;
                        state = 6;
                    }

            if(GameScreen.layoutType == 2 && GameScreen.roundNumber == 3 && (GameBoard.laserBeam.intersects(hitBox) || GameBoard.laserBeam.intersects(footBox)))
            {
                animPhase = 1;
                state = 7;//die
            }

            if(GameScreen.layoutType == 1 && GameScreen.level == 3)
            {
                for(int i = 0; i < 2; i++)
                {
                    // conveyorIndexes names the 2 conveyor block tops on level 3, layout 1.
                    if(((Sprite)GameBoard.blockTops.elementAt(GameBoard.conveyorIndexes[i])).intersects(footBox))//if footbox touches
                        onConveyor = true;

                }
            }

        }
    }

}
