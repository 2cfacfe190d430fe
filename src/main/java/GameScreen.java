/*
 * Runs one play session: static fields hold the session state, key presses and releases become
 * actor moves and screen changes, and each repaint draws the screen the current flags select.
 * startLevel sets up a round from level, round and bonus type. render then shows the slide-in
 * intro, the play field with its clock, or one of the stage-complete, bonus-result and game-over
 * screens. Select presses move between these screens: leaving a completed stage raises the round,
 * a round count that reaches a multiple of four moves play to the next level and reloads its
 * images, and round 1 of level 2 or 3 queues a fruit (67) or door (66) bonus. updateTimer and
 * drawLevelComplete set the flags (gameOver, bonusEnded, levelComplete) that handleKey and render
 * read, so the static fields are how these methods talk to each other.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is static, so the static methods drawLevelComplete, drawBorders and randomRange can
 * read and change it without an instance; only the screen counters below belong to the instance.
 */
public final class GameScreen {

    /**
     * Time left on the round clock; updateTimer lowers it by one every 25 calls, and each
     * remaining tick is worth 10 points when a stage is completed.
     */
    static int countdown;

    /**
     * Round within the current level, counted from 1; when a select press on the stage-complete
     * screen makes it a multiple of four, play moves to the next level and it goes back to 1.
     */
    static int roundNumber;

    /**
     * Level from 1 to 5; it also names the resource folder loadImages reads from.
     */
    static int level;

    /**
     * Index into GameBoard.pathOrder that picks the door result (1 to 4) shown and scored after a
     * door bonus.
     */
    static int doorIndex = 0;

    static int stageTier;

    /**
     * Chooses the border arrangement drawBorders uses; each case of startLevel sets 1, and the
     * base tile is drawn only for 1.
     */
    static int layoutType;

    static int trapCount;

    /**
     * Starts at 5; render ends the game once it is 0 or below.
     */
    static int lives = 5;

    static int score;

    /**
     * Fruit count for the board, set by startLevel from round and level: 5 for the fruit bonus,
     * otherwise 8 or 12.
     */
    static int fruitCount = 8;

    static boolean onDoor;

    static Actor actor;

    static boolean layoutLoaded = false;

    /**
     * Set when a completed stage leads into a bonus; the next select block in handleKey consumes
     * it and starts that bonus.
     */
    static boolean bonusPending;

    static GameBoard items;

    /**
     * False while a bonus shows its instruction card; the first select press after the bonus loads
     * sets it, which lets the intro slide in.
     */
    static boolean bonusStarted;

    static boolean levelComplete;

    /**
     * 0 for a normal round, 66 for the door bonus and 67 for the fruit bonus.
     */
    static int bonusType;

    /**
     * Intro position: -20 to 0 shows the stage or bonus card, above 0 opens the play-field band,
     * and above screenWidth/2 draws the full scene.
     */
    int slideOffset;
    static int fruitFrame;
    static int platformCount;
    static int fruitsCollected;

    static boolean gameOver;
    boolean gameOverShown;

    /**
     * Set true while a card or result screen is drawn and set false on each play-field frame.
     */
    static boolean dirty = true;

    int tickCounter;

    static int fanOffsetX;

    static int fanOffsetY;

    static int clipWidth;

    static int clipHeight;

    /**
     * Select presses counted during a bonus; only the first one matters, and it is reset when the
     * bonus loads.
     */
    int keyPressCount;

    /**
     * Frame counter for the blinking prompt on the stage-complete screen.
     */
    int blinkCounter;

    /**
     * Guards the door reward so it is granted on one repaint only.
     */
    static int rewardCounter;
    static boolean doorOpened;

    static Random random;

    static int screenWidth;

    static int screenHeight;

    int frameCounter;

    static int[] doorRows = new int[4];

    static int[] doorColumns = new int[4];

    /**
     * True once a bonus is over and its result screen is up; the next select or key 5 press scores
     * the bonus and starts the round that was due.
     */
    static boolean bonusEnded=false;

    static LevelLoader stageLoader;
    
	/**
	 * Sets the starting values for level 1, round 1, takes the screen size from MainCanvas and
	 * puts the actor 30 px above the bottom; the actor, board and loader made here must exist
	 * before startLevel or render run.
	 */
	public GameScreen() {
                slideOffset= -20;
		screenWidth = MainCanvas.screenWidth;
		screenHeight = MainCanvas.screenHeight;
		random = new Random();
		level = 1;
		roundNumber = 1;
		layoutType = 1;
		trapCount = 4;
		platformCount = 5;
		fruitFrame = 1;
               
		countdown = 35;
	
                stageLoader=new LevelLoader();
                actor= new Actor(0,screenHeight - 30,20,20);
                items= new GameBoard();

	}

    /**
     * Compares score with the lowest kept record, the last entry of MainCanvas.recordScores, read
     * as text and parsed. A tie counts as a new record and moves to state 44, otherwise state 2;
     * any failure, such as an entry that is not a number, also ends in state 2.
     */
    final void checkHighScore() {
        
try{
        if (score >= Integer.parseInt(MainCanvas.recordScores[MainCanvas.maxRecords-1])){
            MainCanvas.state = 44;
            }

        else
            MainCanvas.state = 2;
}catch (Exception e) {
            MainCanvas.state = 2;
        }
        
   }

 /**
  * The select checks are separate ifs run in a fixed order, so one press can pass several of them.
  * For example, leaving a stage that queues a bonus sets bonusPending, and the block just after
  * consumes it on the same press, so the bonus loads at once.
  */
 public final void handleKey(int code) {
      
        // bonusType still holds its old value when the press that loads a bonus reaches this
        // check, so that press is not counted; the next one sets bonusStarted.
        if (code == MainCanvas.keySelect || code == -6) {
            if (bonusType == 66 || bonusType == 67) {
                keyPressCount++;
                if (keyPressCount == 1) {
                    bonusStarted = true;
                }
            }
        }

        if (code == MainCanvas.keySelect || code == -6) {
            if (levelComplete) {
                MainCanvas.soundPlayer.stopSound();
                frameCounter = 0;
                roundNumber++;
                // The time left on the clock is banked at 10 points per tick. The stage-complete
                // screen shows the same countdown * 10 figure. A door's level up banks nothing: the
                // bonusEnded block below scores it and starts the round.
                if (!bonusEnded) {
                    score += countdown * 10;
                }
                layoutLoaded = false;
                levelComplete = false;
                slideOffset = -20;
                // Example: finishing round 3 of level 1 makes the round 4, and 4 % 4 is 0, so
                // level becomes 2, the round goes back to 1, the level 2 images load and the fruit
                // bonus is queued below.
                if (roundNumber % 4 == 0) {
                    if (level < 5) {
                        level++;
                    }
                    else {
                        // Finishing level 5 ends the game instead of going on, and level stays at
                        // 5.
                        gameOver = true;
                    }
                    roundNumber = 1;
                    if (level > 1) {
                        loadImages();
                    }
                }
                // Only round 1 of levels 2 and 3 leads into a bonus; that round starts after the
                // bonus result is closed.
                if (level == 2 && roundNumber == 1) {
                    slideOffset = -20;
                    bonusPending = true;
                    bonusType = 67;
                }
                
		else if(level==3 && roundNumber==1)
		{
			slideOffset = -20;
			bonusPending=true;
			bonusType=66;
		}
		
		else if (!bonusEnded)
                {
                    // When a door's level up led here, startLevel is left to the bonusEnded block
                    // below, so the round loads only once.
                    startLevel(roundNumber);
                }

}
        }
	
       if (code == MainCanvas.keySelect || code == -6) {
            // The bonus type is passed as the level argument, so none of the round cases in
            // startLevel match and the bonus layout is loaded instead.
            if (bonusPending) {
                keyPressCount = 0;
                bonusPending = false;
                startLevel(bonusType);
                slideOffset = -20;
            }
        }
	
	 if (code == MainCanvas.keySelect || code == -6) {
            if (bonusEnded) {
                if (bonusType == 67) {
                    bonusEnded = false;
                    bonusType = 0;
                    // Fruit bonus pays 10, 20 and 30 points per fruit of the three kinds, e.g. 3,
                    // 2 and 1 fruits give 30 + 40 + 30 = 100.
                    score = score+ Sprite.kind1Count * 10 + Sprite.kind2Count * 20  +Sprite.kind3Count*30;
                    layoutLoaded = false;
                    slideOffset = -20;
                    // Starts the round that was due before the bonus.
                    startLevel(roundNumber);
                }
                if (bonusType == 66) {
		    bonusEnded = false;
                    bonusType = 0;
                    // Door bonus pays by door result: 1 gives 50, 2 gives 100 and 3 gives 150;
                    // result 4 adds nothing.
                    if(GameBoard.pathOrder[doorIndex]==1)
                    {
                    score=score+50;
                    }
                    if(GameBoard.pathOrder[doorIndex]==2)
                    {
                    score=score+100;
                    }
                    if(GameBoard.pathOrder[doorIndex]==3)
                    {
                    score=score+150;
                    }
                    layoutLoaded = false;
                    slideOffset = -20;
                    startLevel(roundNumber);
                }
            }
           
        }

        // Key 3 only ever opens a door, and only while the actor stands on one in a type-66 bonus.
        // It then returns before any movement handling.
        if (code == Canvas.KEY_NUM3) {
            if (bonusType == 66) {
                if (onDoor) {
                    doorOpened = true;
                }
            }
            return;
        }

        // keys 7 and * fall straight through to the shared handling below
        if (code != Canvas.KEY_NUM7 && code != Canvas.KEY_STAR) {
        if (code == Canvas.KEY_NUM4 || code == MainCanvas.keyLeft) {
            
            // checkHits runs before the move, so hits are tested at the old position. In states 6
            // and 7 the actor does not move and its state is not changed.
            Actor.animPhase=1;
            onDoor = false;
            frameCounter = 0;
            items.checkHits();
            if (Actor.state != 6 && Actor.state != 7) {
                if (Actor.state == 3 || Actor.state == 4) {
                    Actor.animPhase=1;
                    Actor.overlapTicks = 0;
                    // In states 3 and 4 the step is 5 px, taken only when x is at least 5, which
                    // keeps x from going below 0.
                    if (actor.x >= 5) {
                        actor.x -= 5;
                    }
                    Actor.mode = 5;
                    Actor.direction = 1;
                    return;
                } else {
                    // Outside states 3 and 4, each press walks 2 px and puts the actor in state 2.
                    actor.x -= 2;
                    Actor.animPhase=1;
                    if (Actor.state != 2) {
                        Actor.state = 2;
                    }
                    Actor.direction = 1;
                    return;
                }
            }

        }
        else if (code == Canvas.KEY_NUM6 || code == MainCanvas.keyRight) {
            onDoor = false;
            frameCounter = 0;
            Actor.animPhase=1;
            items.checkHits();
            if (Actor.state != 6 && Actor.state != 7) {
                if (Actor.state == 3 || Actor.state == 4) {
                    Actor.animPhase=1;
                    Actor.overlapTicks = 0;
                    // The 3 px step is taken only while the right edge stays on screen: x + width
                    // + 3 must not pass screenWidth, e.g. width 20 on a 176 px screen allows x up
                    // to 153.
                    if (actor.x <= screenWidth - actor.width - 3) {
                        actor.x += 3;
                    }
                    Actor.mode = 5;
                    Actor.direction = 2;
                    return;
                } else {
                    Actor.animPhase=1;
                    actor.x += 2;
                    if (Actor.state != 2) {
                        Actor.state = 2;
                    }
                    Actor.direction = 2;
                    return;
                }
            }
        }
        else if (code == MainCanvas.keySelect||code==-6) {
            frameCounter = 0;
            // Select on the game-over screen clears gameOver and lets checkHighScore pick the next
            // canvas state.
            if (gameOver) {
                 MainCanvas.soundPlayer.stopSound();
                gameOver = false;
                if(score >=0)
            	 {
			       System.out.println(" here in game over and iSocer => 0 " + score);
				  checkHighScore();
			} 
            }
        }
        }
        
     // Key 5 and the select keys both close an ended bonus. Select was already handled above,
     // where bonusEnded is cleared before this check runs, so select cannot score twice.
     if (code == Canvas.KEY_NUM5 || code == MainCanvas.keySelect ||code==-6) {
            if (bonusEnded) {
                if (bonusType == 67) {
                    bonusEnded = false;
                    bonusType = 0;
                    score = score+ Sprite.kind1Count * 10 + Sprite.kind2Count * 20  +Sprite.kind3Count*30;
                    slideOffset = -20;
                   startLevel(roundNumber);
               }
                if (bonusType == 66) {
		    bonusEnded = false;
                    bonusType = 0;
                   if(GameBoard.pathOrder[doorIndex]==1)
                    {
                    score=score+50;
                    }
                    if(GameBoard.pathOrder[doorIndex]==2)
                    {
                    score=score+100;
                    }
                     if(GameBoard.pathOrder[doorIndex]==3)
                    {
                    score=score+150;
                    }
                    slideOffset = -20;
                    startLevel(roundNumber);
                }
            }
           
        }
     
        // Key 5 and select take the actor off a conveyor and move it 2 pixels into state 3. The
        // press returns early if the actor is already in state 3 or 4.
        if (code == Canvas.KEY_NUM5 || code == MainCanvas.keySelect) {
            Actor.overlapTicks = 0;
            actor.onConveyor=false;
             actor.syncBoxes();
            if (Actor.state != 6 && Actor.state != 7) {
                Actor.animPhase=1;
                if (Actor.state == 3 || Actor.state == 4) {
                    return;
                }
                // A press gives state 3 and the matching release gives state 4; each moves the
                // actor 2 px down, 4 px in all.
                if (Actor.state != 4) {
                    Actor.animPhase=1;
                    actor.y += 2;
                    Actor.state = 3;
                }
            }
        } 
    }
 /**
  * Undoes what a press set. Releasing a direction key stops walking: states 3 and 4 keep their
  * state and only set mode back to 0, state 8 is left alone, and any other state outside 6 and 7
  * becomes 1 with mode 0.
  */
 public final void handleKeyRelease(int code) {
        if (code == Canvas.KEY_NUM4 || code == MainCanvas.keyLeft || code == Canvas.KEY_NUM6 || code == MainCanvas.keyRight) {
       
            onDoor = false;
           Actor.animPhase=1;
            if (Actor.state != 6 && Actor.state != 7) {
                if (Actor.state == 3|| Actor.state == 4) {
                    Actor.mode = 0;
                    Actor.animPhase=1;
                    
                } else {
            	
                    if (Actor.state != 8) {
                        Actor.state = 1;
                        Actor.mode = 0;
                         Actor.animPhase=1;
                    }
                }
                return;
            }
        }

        // Releasing key 5 or select moves an actor outside states 6 and 7 to state 4 and 2 px
        // further down.
        if (code == Canvas.KEY_NUM5 || code == MainCanvas.keySelect) {
        actor.onConveyor=false;
             actor.syncBoxes();
            if (Actor.state != 6 && Actor.state != 7) {
                Actor.overlapTicks = 0;
                Actor.animPhase=1;
                Actor.state = 4;
                actor.y += 2;
            }
        }
    }
  /**
   * Draws one window of the fan strip: the clip is a clipWidth by clipHeight box at (x, y), and
   * the strip is moved left and up by fanOffsetX and fanOffsetY so the wanted part falls into that
   * box. Anchor 20 is TOP|LEFT. The clip is left narrowed; drawBorders resets it.
   */
  public static final void drawFan(int x, int y, Graphics graphics) {
        graphics.setClip(x, y, clipWidth, clipHeight);
        graphics.drawImage(MainCanvas.fanImage, x - fanOffsetX, y - fanOffsetY, 20);
    }

    /**
     * Pieces of the level's bgElementsImage sheet are placed by clip and offset: the clip is the
     * target box, and the sheet is drawn shifted so the wanted region lands in it. E.g. clip (5,
     * 5, 20, 75) with the sheet at x -180 shows sheet columns 185 to 204 and rows 0 to 74. Layouts
     * 1 and 2 place the fan and the pieces differently; any other layoutType draws only the final
     * clip reset.
     */
    public static final void drawBorders(Graphics g) {
        if (layoutType == 1) {
        	
         	
        	 drawFan(10, screenHeight / 2-10, g);

             g.setClip(0, -5, 8, 196);
                 g.drawImage(MainCanvas.bgElementsImage, 0, 0, 20);

                 g.setClip(screenWidth - 9, -5, 8, 196);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 9, 0, 20);

                 g.setClip(20, screenHeight -MainCanvas.baseTileImage.getHeight() - 31, 137, 31);
                 g.drawImage(MainCanvas.bgElementsImage, 12, screenHeight -MainCanvas.baseTileImage.getHeight() - 31 - 165, 20);

                 g.setClip(20, 0, 132, 184);
                 g.drawImage(MainCanvas.bgElementsImage, 12, -12, 20);

                 g.setClip(screenWidth / 2+40, screenHeight / 2 -MainCanvas.baseTileImage.getHeight() + 10, 47, 47);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth / 2+40 - 135, screenHeight / 2 - MainCanvas.baseTileImage.getHeight() + 10 - 25, 20);
                 g.setClip(screenWidth / 2+70, screenHeight / 2 -MainCanvas.baseTileImage.getHeight() - 20, 47, 47);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth / 2+70 - 135, screenHeight / 2 - MainCanvas.baseTileImage.getHeight() - 20 - 25, 20);

                 
                 g.setClip(screenWidth - 10, 5, 9, 71);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 10 - 219, 1, 20);

                 g.setClip(screenWidth - 10, 135, 9, 71);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 10 - 219, 130, 20);
                 g.setClip(5, 5, 20, 75);
                 g.drawImage(MainCanvas.bgElementsImage, -180, 5, 20);

                 g.setClip(5, 35, 20, 75);
                 g.drawImage(MainCanvas.bgElementsImage, -180, 35, 20);
                 

        }

        if (layoutType == 2) {

        	drawFan(screenWidth / 2-20, screenHeight-56, g);

        	 g.setClip(0, 0, 8, 196);
                 g.drawImage(MainCanvas.bgElementsImage, 0, 0, 20);

                 g.setClip(screenWidth - 9, 0, 8, 196);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 9, 0, 20);

                 g.setClip(0, 176, 8, 66);
                 g.drawImage(MainCanvas.bgElementsImage, 0, 176, 20);

                 g.setClip(screenWidth - 9, 176, 8, 66);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 9, 176, 20);

                 g.setClip(20, screenHeight - 115, 54, 115);
                 g.drawImage(MainCanvas.bgElementsImage, -120, screenHeight - 115 - 81, 20);

                 g.setClip(screenWidth / 2, screenHeight / 2 -MainCanvas.baseTileImage.getHeight() + 10, 47, 47);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth / 2 - 135, screenHeight / 2 - MainCanvas.baseTileImage.getHeight() + 10 - 25, 20);
                 g.setClip(screenWidth / 2+30, screenHeight / 2 -MainCanvas.baseTileImage.getHeight() - 20, 47, 47);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth / 2+30 - 135, screenHeight / 2 - MainCanvas.baseTileImage.getHeight() - 20 - 25, 20);

                
                 g.setClip(screenWidth - 10, 5, 9, 71);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 10 - 219, 1, 20);

                 g.setClip(screenWidth - 10, 105, 9, 71);
                 g.drawImage(MainCanvas.bgElementsImage, screenWidth - 10 - 219, 100, 20);
                 g.setClip(5, 55, 20, 75);
                 g.drawImage(MainCanvas.bgElementsImage, -180, 55, 20);

                 g.setClip(5, 85, 20, 75);
                 g.drawImage(MainCanvas.bgElementsImage, -180, 85, 20);

        }
      

        // Restores the full-screen clip so later drawing is not cut to the last piece's box.
        g.setClip(0, 0, screenWidth, screenHeight);
    }
	/**
	 * Starts a new game at level 1, round 1, with 5 lives and a score of 0; images are reloaded
	 * only when the level actually changes. An exception from startLevel(1) is discarded, and
	 * reset still returns normally.
	 */
	public final void reset() 
	
	{
		
				   
				gameOver = false;
		                gameOverShown = false;
				if (level != 1) {
					level = 1;
					loadImages();
				}
				bonusType = 0;
				score = 0;
				lives = 5;
				roundNumber = 1;
				slideOffset = -20;
				bonusType = 0;
		
				{
					try {
						startLevel(1);
					} catch (Exception e) {
					}
					
				}
					
		  }
	/**
	 * levelType is either a round number (1 to 3) or a bonus type (66 or 67). The method clears
	 * the per-round flags, puts the actor at (10, screenHeight - 30) in state 1, and picks the
	 * clock and fruit frame from level. It then sets the board counts and loads the board: bonus
	 * cases load the overlay layout, round cases the normal one, and both then call
	 * items.loadLevel.
	 */
	public final void startLevel(int levelType) 
    {
       // bonusStarted is kept while a bonus loads, because handleKey sets it during that bonus; a
       // normal round clears it.
       if (bonusType != 66 && bonusType != 67) {
           bonusStarted = false;
		}
        doorOpened = false;
        onDoor = false;
        actor.onConveyor=false;
		gameOverShown = false;
		fruitsCollected = 0;
		Actor.state = 1;
		actor.x = 10;
		actor.y = screenHeight - 30;
		trapCount = 7;
		// Clock by level: 55 at level 1; at levels 2 to 4, 55 for rounds 1 and 2 and 60 for round
		// 3; 100 at level 5. A bonus type matches no round here, so at levels 2 to 4 the previous
		// countdown stays. Level 3 leaves stageTier as it was.
		switch (level) {
                    case 1: {
                        countdown = 55;
                        stageTier = 1;
                        fruitFrame = 1;
                        break;
                    }
                    case 2: {
                        if(levelType == 1 || levelType == 2)
                            countdown = 55;
                        if (levelType == 3)
                            countdown = 60;
                        stageTier = 2;
                        fruitFrame = 2;
                    break;
                    }
                    case 3: {
                        if(levelType == 1 || levelType == 2)
                            countdown = 55;
                        if (levelType == 3)
                            countdown = 60;
                        fruitFrame = 3;
                    break;
                    }
                    case 4: {
                        if(levelType == 1 || levelType == 2)
                            countdown = 55;
                        if (levelType == 3)
                            countdown = 60;
                        stageTier = 3;
                        fruitFrame = 4;
                    break;
                    }
                    case 5: {
                        countdown = 100;
                        stageTier = 4;
                        fruitFrame = 5;
                    break;
                    }
                }
		// The fruit bonus replaces the clock with 15 ticks and sets 5 fruits; the door bonus keeps
		// the old clock, which is never run during that bonus.
		switch (bonusType) 
                {
                    case 66: 
                    {            
			layoutType=1;
                        platformCount=4;
			stageLoader.loadOverlay();
                        items.loadLevel();
			break;
                    }
                    case 67: 
		{
                    layoutType=1;
                    platformCount=4;
                    fruitCount=5;
                    countdown=15;
                    fruitsCollected = 0;
                    stageLoader.loadOverlay();
                    items.loadLevel();
                    break;
		}
		default:         
                    if (bonusType != 67 && bonusType != 66) 
                    {
			// Round layouts set platformCount and fruitCount from round and level before both
			// loaders run, e.g. level 5 round 2 gives 8 platforms and 12 fruits; round 1 at levels
			// 3 and 4 keeps the fruitCount already set.
			switch (levelType) 
                        {
                            case 1: 
                            {                    
                                if(level == 2)
                                {
                                    fruitCount = 8;
                                    platformCount = 5;
                                }
                                if (level == 3)
                                    platformCount = 6;
                                if(level==4)
                                {
                                    platformCount = 6;
                                }
                                if(level == 5){
                                    platformCount = 6;
                                    fruitCount = 12;
                                }
                                if (level == 1)
                                    fruitCount = 8;
                                layoutType=1;
                                stageLoader.loadLevel();
                                items.loadLevel();                               
                            break;
                            }
                            case 2:
                            {                    
                                layoutType=1;
                                fruitCount=8;
                                platformCount=5;
                                if(level==3)
                                {
                                    platformCount=7;
                                }
                                if(level==4)
                                {
                                    platformCount=6;
                                }
                                if(level==5)
                                {
                                
                                    platformCount=8;
                                    fruitCount=12;
                                }
                                stageLoader.loadLevel();
                                items.loadLevel();
                            break;
                            }
                            case 3:
                            {                    
                                layoutType = 1;
                                fruitCount=8;
                                platformCount=5;
                                if(level==3)
                                    platformCount=7;
                                if(level==4)
                                    platformCount=6;
                                if(level==5)
                                {                    
                                    platformCount=4;
                                    fruitCount=12;
                                }
                                stageLoader.loadLevel();
                                items.loadLevel();                
                                break;
                            }
                        }         
                    }
		}
	}

	// ****************************************//
	// *********** LOAD IMAGES **************//
	// **************************************//

	public final void loadImages()

	{
		// Drops the four old level images first, so the old set can be reclaimed before the new
		// one is decoded.
		MainCanvas.backgroundImage = null;
		MainCanvas.baseTileImage   = null;
		MainCanvas.bgElementsImage = null;
		MainCanvas.fanImage        = null;
		
		try
		{
			// Each image comes from the folder named by the level number, e.g. level 2 reads
			// /2/bg.png. An exception stops the sequence and is discarded, so the failed image and
			// any after it stay null.
			MainCanvas.backgroundImage   = Image.createImage("/" + level + "/bg.png");
	        MainCanvas.baseTileImage     = Image.createImage("/" + level + "/base_tile.png");
	        MainCanvas.bgElementsImage   = Image.createImage("/" + level + "/bg_elements.png");
	        MainCanvas.fanImage          = Image.createImage("/" + level + "/fan_strip.png");
		
		}catch(Exception e){}
      
    }
	
	
	/**
	 * Draws the game-over picture at the top left, then a 108 by 7 strip of menuTextImage at the
	 * bottom. The sheet is drawn 80 px above the clip, so its rows 80 to 86 show; the other
	 * screens reuse this prompt strip.
	 */
	public final void drawGameOverScreen(Graphics g1) 
	{
		
		
          g1.drawImage(MainCanvas.gameOverImage, 0,0, 20);
	
          g1.setClip(screenWidth/2 -55, screenHeight-10, 108, 7);
          g1.drawImage(MainCanvas.menuTextImage, screenWidth/2 -55, (screenHeight-10) -80, 20);
           
	}

    /**
     * Chooses one screen per call by priority: game over, then an ended bonus, then a completed
     * stage, and otherwise the intro and play field drawn by drawIntro. gameOverShown limits the
     * game-over sound to one play per game over.
     */
    public final void render(Graphics g) 
    {
        if (lives <= 0) {
            gameOver = true;
            if (!gameOverShown) {
                {
                    MainCanvas.soundPlayer.playGameOverSound();
                }
                gameOverShown = true;
            }
        }

        if (level > 5 && roundNumber == 3) {
            gameOver = true;
            if (!gameOverShown) {

                {
                    MainCanvas.soundPlayer.playGameOverSound();
                }
                gameOverShown = true;
            }
        }

        if (gameOver) {
			drawGameOverScreen(g);

        } else if (bonusEnded) {
        	// Fruit bonus tally: a blue screen with a black grid, the total fruit collected, and
        	// each kind's count beside its icon. The door bonus goes to drawLevelComplete instead.
        	if (bonusType == 67) {
                	dirty = true;
                	g.setColor(0, 0, 180);
                	g.fillRect(0, 0, screenWidth, screenHeight);
                	for (int i = 0; i < screenHeight; i = i + 2) {
                    		g.setColor(0);
                    		g.drawLine(0, i, screenWidth, i);
                    		g.drawLine(i, 0, i, screenHeight);
               		 }
               		TextRenderer.drawText("Level Complete", screenWidth/2 -60, 10, g);
			TextRenderer.drawText("Total fruits",25+10,30,g);
                	TextRenderer.drawText("Collected  "+fruitsCollected,20+10,50,g);

			TextRenderer.drawText( ""+Sprite.kind1Count, 95, 100, g);
                	TextRenderer.drawText( ""+Sprite.kind2Count, 95, 100+20, g);
                	TextRenderer.drawText( ""+Sprite.kind3Count, 95, 100+40, g);

		
        		 g.setClip(screenWidth/2 -55, screenHeight-10, 108, 7);
          		 g.drawImage(MainCanvas.menuTextImage, screenWidth/2 -55, (screenHeight-10) -80, 20);

			 {
                        // The three icons are neighbouring cells of fruitImage chosen by shifting
                        // the sheet: drawn at x 65, 51 and 36 under a clip at 65, they show sheet
                        // columns starting at 0, 14 and 29.
                        g.setClip(65, 98, 14, 14);
                        g.drawImage(MainCanvas.fruitImage, 65, 96, 20);

                        g.setClip(65, 118, 15, 14);
                        g.drawImage(MainCanvas.fruitImage, 51, 116, 20);

                        g.setClip(65, 138, 14, 13);
                        g.drawImage(MainCanvas.fruitImage, 36, 135, 20);

                	}
		
		}
		else
		{
		drawLevelComplete(g);
		}
        } else if (levelComplete) {
            // frameCounter counts the frames of this screen so the level-over sound plays once;
            // the select press that leaves the screen sets it back to 0.
            dirty = true;
            frameCounter++;
            if (frameCounter == 1) {
                MainCanvas.soundPlayer.playLevelOverSound();
            }
            MainCanvas.drawMenuBg(g);
            TextRenderer.drawText("STAGE", screenWidth/2 -22, screenHeight/2 -40, g);
            TextRenderer.drawText("COMPLETE", screenWidth/2 -35, screenHeight/2 -20, g);
            // The sheet is drawn 9 px left of the clip, so lifeImage columns 9 to 17 show, the
            // same cell updateTimer uses as its clock icon.
            g.setClip(screenWidth / 2 - 30, screenHeight / 2 + 10, 9, 11);
            g.drawImage(MainCanvas.lifeImage, screenWidth / 2 - 30 - 9, screenHeight / 2 + 10, 20);
            g.setClip(0, 0, screenWidth, screenHeight);
            TextRenderer.drawText("" + countdown, screenWidth/2, screenHeight/2 +10, g );

            TextRenderer.drawText("Score " + countdown * 10,screenWidth/2 -45, screenHeight/2+30, g);
            // The prompt shows while blinkCounter is 1 or 2 and hides from 3 to 6, when the
            // counter wraps to 0, so it is visible 2 frames out of every 6.
            blinkCounter++;
            if (blinkCounter <= 2 ) {
                TextRenderer.drawText("Press Joystick", screenWidth/2 -55, screenHeight-10, g);
            }
            if (blinkCounter > 5) {
                blinkCounter = 0;
            }

        } else {
            drawIntro(g);

        }
        g.setClip(0, 0, screenWidth, screenHeight);
    }
	

	// DRAW SCORE
 

 public final void drawScore(int x, int y, Graphics g) {
        // Resets the clip first, because earlier draw calls such as drawLives leave it narrowed to
        // their own boxes.
        g.setClip(0, 0, screenWidth, screenHeight);
        TextRenderer.drawText("Score " + score, x, y, g);

    }
	

	// DRAW LIVES
	
    public final void drawLives(Graphics g) {
        // Life icon in the bottom right corner, with the count drawn 10 px to its right.
        g.setClip(MainCanvas.screenWidth - 25, MainCanvas.screenHeight - 12, 9, 11);
        g.drawImage(MainCanvas.lifeImage, MainCanvas.screenWidth - 25, MainCanvas.screenHeight - 12, 20);
        drawNumber(lives, MainCanvas.screenWidth - 15, MainCanvas.screenHeight - 10, g );
	}
	/**
	 * Door bonus result, drawn on every repaint while bonusEnded holds with type 66.
	 * GameBoard.pathOrder[doorIndex] picks the outcome: 1 life, 2 lives, a jump of two rounds, or
	 * nothing for 4.
	 */
	public static final void drawLevelComplete(Graphics g) {
               
		dirty=true;
          g.setColor(0, 0, 180);
          g.fillRect(0, 0, screenWidth, screenHeight);
                for (int i = 0; i < screenHeight; i = i + 2) 				{
                    g.setColor(0);
                    g.drawLine(0, i, screenWidth, i);
                    g.drawLine(i, 0, i, screenHeight);
                }

				TextRenderer.drawText("Level Complete", screenWidth/2 -60, 10, g);
      
        // This runs on every repaint while the door result is shown. rewardCounter makes the life
        // or round award happen only on the first frame it is nonzero-incremented to 1. GameBoard
        // sets it back to 0 as each door opens.
        switch (GameBoard.pathOrder[doorIndex]) {
		case 1:

        rewardCounter++;
        if (rewardCounter == 1) {
            lives++;
        }
             TextRenderer.drawText("You Got" ,screenWidth/2 -30, screenHeight/2 -10, g);
             TextRenderer.drawText("1 Life" ,screenWidth/2 -30, screenHeight/2+10, g);       

		break;
		case 2:

                  rewardCounter++;
                  if (rewardCounter == 1) {
                       lives += 2;
                      }
      
			 TextRenderer.drawText("You Got" ,screenWidth/2 -30, screenHeight/2 -10, g);
             TextRenderer.drawText("2 Lives" ,screenWidth/2 -30, screenHeight/2+10, g);
		break;
		

		case 3:
                    rewardCounter++;
                    if (rewardCounter == 1) {
                        // Example: from round 1, adding 2 gives 3, and the select press then
                        // raises it to 4, which moves play to the next level. render keeps this
                        // screen up even with levelComplete set, because it checks bonusEnded
                        // first.
                        roundNumber += 2;
                    }
                    levelComplete = true;
                 TextRenderer.drawText("Level Up", screenWidth/2 -40, screenHeight/2 -10, g);
			        
		break;

        case 4:
			
                 TextRenderer.drawText("Sorry", screenWidth/2 -30, screenHeight/2 -10, g);

		break;

	}
		

                    g.setClip(screenWidth/2 -55, screenHeight-10, 108, 7);
                      g.drawImage(MainCanvas.menuTextImage, screenWidth/2 -55, (screenHeight-10) -80, 20);
		
	}	 

	// TIMER

	public final void updateTimer(Graphics g)
	{
            // Called once per play-field frame; each 25 calls lower countdown by 1, so the 15-tick
            // fruit bonus lasts 375 frames.
            tickCounter++;
             if (tickCounter%25==0) {

                 countdown--;
            }
             // Outside the fruit bonus an empty clock ends the game; in the fruit bonus it ends
             // only the bonus, and render then shows the fruit tally.
             if(bonusType != 67){
		if(countdown<=0)
		{
                    gameOver = true;
                    MainCanvas.soundPlayer.playGameOverSound();
		}
                
            }
            else{
                if(countdown<=0)
			{
                        bonusEnded = true;
			}
            }
		// With the clip at x 5 and the image at -4, lifeImage columns 9 to 17 show as the clock
		// icon.
		g.setClip(5, screenHeight -12, 9, 11);
                g.drawImage(MainCanvas.lifeImage, -4, screenHeight -12, 20);
                TextRenderer.drawText("" + countdown, 15, screenHeight-10, g);
	  
	}

	/*------------------------------------------*/
	/*---------------DRAW INRO------------------*/
	/*------------------------------------------*/
	/*------------------------------------------*/
	public final void drawIntro(Graphics g1) {
        
		/*----------Draw the pregame----------*/
		if (slideOffset <= 0) {
			// While slideOffset is 0 or less, this draws a black card with the level and round, or
			// a bonus instruction card. The offset then grows by 2 per frame, except while a bonus
			// waits for its first select press.
			g1.setColor(0);
			g1.fillRect(0, 0, screenWidth, screenHeight);
			for(int i = 0; i < screenHeight; i = i + 2)
			{
				g1.setColor(0);
			    g1.drawLine(0, i, screenWidth, i);
			    g1.drawLine(i, 0, i, screenHeight);
			}
		    g1.setColor(255, 255, 255);
            if (bonusType != 66 && bonusType != 67) {
				dirty=true;
            	TextRenderer.drawText("Stage", screenWidth/2 -30, (screenHeight/2 + 9), g1);
            	// The level number sits on the row of the "level" label, and the round number on
            	// the row of "Stage".
            	drawNumber(level, 125, screenHeight/2-8, g1);
                TextRenderer.drawText("level", screenWidth/2 -30, (screenHeight/2 - 9), g1);
            	drawNumber(roundNumber, 125, screenHeight/2+8, g1);

            }
                   
                    if(bonusType == 66 && !bonusStarted) {
				dirty=true;
                         TextRenderer.drawText("Bonus Level", screenWidth/2 -45, (screenHeight/2-40), g1);
                         TextRenderer.drawText("Press Key 3 to",30,screenHeight/2,g1);
			      TextRenderer.drawText("open any Door",30+2,screenHeight/2+18,g1);
         
			 g1.setClip(screenWidth/2 -55, screenHeight-10, 108, 7);
                   g1.drawImage(MainCanvas.menuTextImage, screenWidth/2 -55, (screenHeight-10) -80, 20);
			

                    }
                    if(bonusType == 67 && !bonusStarted) {
				dirty=true;
                          TextRenderer.drawText("Bonus Level", screenWidth/2 -45, (screenHeight/2-20), g1);
                          TextRenderer.drawText("Collect Fruits", (screenWidth/2 -60), screenHeight/2, g1);
                    

                 	  g1.setClip(screenWidth/2 -55, screenHeight-10, 108, 7);
          		  g1.drawImage(MainCanvas.menuTextImage, screenWidth/2 -55, (screenHeight-10) -80, 20);

                    }
                    }
				if(!((bonusType == 66 || bonusType == 67))||( bonusStarted))
				{			
					dirty=true;		
					// Growth stops once the offset is past half the width: on a 176 px screen it
					// climbs from -20 in steps of 2 and stops at 90.
					if(slideOffset<=screenWidth/2)
					{
						 slideOffset = slideOffset + 2;	
					}		
				}
				
			if (slideOffset > 0)
				 {
				 // dirty is cleared on each play-field frame, after the slide step above may have
				 // set it.
				 dirty = false;
                 frameCounter = 0;
                 // Draw the background
                 g1.setClip(0, (screenHeight/3)-slideOffset, screenWidth, slideOffset*3);
                 // Background tiled in 64 px rows down the screen.
                 for (int y = 0; y < screenHeight; y = y + 64) 
                 {
                            g1.drawImage(MainCanvas.backgroundImage, 0, y, 20);
                  }
      			 if (slideOffset > screenWidth/2) 
      				 {
                              //draw base tile 
					 if (layoutType == 1) 
					 {
                                              g1.drawImage(MainCanvas.baseTileImage, 0, screenHeight- MainCanvas.baseTileImage.getHeight(), 20);
                       }
					// Draw the borders
					drawBorders(g1);					
                                        // Draw the items
                        	items.renderFrame(g1);
					// Draw the player
                            try{
                                actor.paint(g1);
                            }catch(Exception e){}
				    // The door bonus runs with no clock, and lives and score show only in normal
				    // rounds.
				    if ((bonusType != 66)) 
                    {
					updateTimer(g1);
					}
					if((bonusType != 66 && bonusType != 67)) 
                    {
					drawLives(g1);
					drawScore(screenWidth/2-40, 5, g1);
					}
                    }
			 }
}
	/*------------------------------------------*/
	/*------------DRAW THE NUMBER---------------*/
	/*------------------------------------------*/
      public final void drawNumber(int number, int x, int y, Graphics g)
     {
        TextRenderer.drawText("" + number, x, y, g);

	}
	
	/*------------------------------------------*/
	/*-----GET A RANDOM INTEGER FROM A RANGE----*/
	/*------------------------------------------*/

		public final static int randomRange(int min, int max) {
        // Returns a value from min to max inclusive: >>> 1 clears the sign bit, so the remainder
        // runs from 0 to max - min. E.g. (3, 5) takes the value mod 3 and adds 3, giving 3, 4 or
        // 5. max must not be below min.
        return min + Math.abs(random.nextInt() >>> 1) % (max - min + 1);
        }



}
