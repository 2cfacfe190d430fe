/*
 * Runs a MIDP game's screens on one canvas. A thread loop performs one loading step per frame
 * while state is 0, then repaints and pads each frame to at least 70 ms. The static state value
 * chooses both what paint draws and how keyPressed reads a key, and the handlers switch screens by
 * assigning it. The paused flag decides whether submenus return to the pause menu or the main
 * menu. Menu labels, headings and sprites are cut from shared strip images by setting a clip and
 * offsetting the image. High scores persist in one record store as name;level;score text, and
 * settings in another as one 4-byte int per record.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Nearly all state lives in static fields shared by the loop thread, paint and the key callbacks.
 * The integer state is the one switch all three read.
 */
public final class MainCanvas extends Canvas implements Runnable
{
    /**
     * Read only when leaving the title screen. While it is positive, that press shows the story
     * page (state 66) and decrements the counter. At zero the press goes straight to the main
     * menu.
     */
    static int introCounter = 0;
    static GameMidlet midlet;
    GameScreen playScreen;
    static SoundPlayer soundPlayer;
    Thread thread;
    /**
     * Name entry draws the name with this font and also measures it with stringWidth to place the
     * caret, so both uses must stay on the same font.
     */
    Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Set as the default font on every paint. drawHighScores also measures a fixed string with it
     * to place the score column.
     */
    public static final Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Compared against keyCode in keyPressed and assigned in the constructor. The number keys and
     * the codes -6 and -7 are compared literally instead.
     */
    protected static int keySelect;
    protected static int keyUp;
    protected static int keyDown;
    protected static int keyLeft;
    protected static int keyRight;
    /**
     * Fixed in the constructor rather than read from getWidth or getHeight, so all layout assumes
     * a 176 by 220 screen.
     */
    static int screenWidth;
    static int screenHeight;
    /**
     * Press latch: keyPressed sets it to 1 and ignores further presses until keyReleased clears
     * it, so holding a key acts once. keyRepeated also goes through keyPressed and is stopped by
     * this same check.
     */
    int keyHeld = 0;
    /**
     * Meanings, going by what paint draws for each value: 0 loading, 1 title image, 2 menu without
     * row 0, 3 play, 4 high scores, 5 settings, 6 controls page, 7 credits, 9 pause menu, 10 name
     * entry, 44 save prompt, 66 story text.
     */
    static int state = 0;
    /**
     * Set when play is interrupted by the pause key or hideNotify. While it is true, the score,
     * settings, controls and credits screens return to state 9 instead of 2, and drawPauseMenu
     * also draws row 0.
     */
    static boolean paused = false;
    /**
     * Toggled between 0 and 1 in settings. It chooses which label updateCursor gives item 7, is
     * stored as the first settings record, and is restored by readSettings.
     */
    static int optionValue = 0;
    /**
     * One selection index shared by the main, pause and settings menus and the save prompt. Most
     * transitions reset it to 0, so a menu opens with an index inside its own range.
     */
    static int menuIndex = 0;
    /**
     * Wrapped text lines for the story, controls and credits pages, produced by TextUtil.wrapText.
     * The draw loops skip null entries, and the field is set back to null when the controls or
     * credits page closes.
     */
    private static String[] pageLines;
    static Image titleImage;
    static Image characterImage;
    static Image keyImage;
    static Image gameOverImage;
    static Image platformImage;
    static Image lifeImage;
    static Image arrowImage;
    static Image menuBackground;
    static Image backgroundImage;
    static Image cutterImage;
    static Image fanImage;
    static Image laserImage;
    static Image fruitImage;
    static Image obstacleImage;
    static Image exitDoorImage;
    static Image conveyorImage;
    static Image bgElementsImage;
    static Image menuTextImage;
    static Image baseTileImage;
    static Image scrollCursorImage;
    static Image logoImage;
    static Image font1Image;
    static Image fontImage;
    /**
     * Index of the next loading step, from 0 to 10. paint also uses it to fill the progress bar.
     */
    byte loadStep;
    /**
     * Frame timestamps in milliseconds. run uses their difference to pad each frame to 70 ms.
     */
    long frameStart;
    long frameEnd;
    long elapsed;
    /**
     * Clip size and source offset of one label in menuTextImage. updateCursor sets them, and the
     * menu draw loops read them straight after.
     */
    int cursorOffsetX;
    int cursorOffsetY;
    int cursorWidth;
    int cursorHeight;
    /**
     * Set to 0 when paused, so the row 0 label is drawn, and to 1 otherwise, so the main menu
     * starts at row 1. menuIndex is shifted by it when placing the highlight.
     */
    int firstVisible;
    int itemIndex;
    /**
     * Origin of the pause and main menu rows. Rows are 20 px apart, so row 0 sits at y 65 and row
     * 6 at y 185.
     */
    int menuX = 50;
    int menuY = 65;
    /**
     * Vertical offset of the controls page, 0 at the top. Each press lowers it by 8 while it is
     * above -430, so the lowest reachable value is -432. It is reset to 0 when the page closes.
     */
    int scrollY = 0;
    /**
     * Index 0 is the prompt. Indices 1 and 2 are the options, and option i is highlighted when i -
     * 1 equals menuIndex.
     */
    String[] saveDialogOptions = new String[]
    {
        "Save High Score?", "yes", "no"
    };
    /**
     * Counts paints of the save prompt. The hint shows while the incremented value is 1 to 9, and
     * the counter wraps at 16.
     */
    int blinkTimer;
    /**
     * Counts paints of name entry to blink the caret. A byte is enough because the counter is
     * reset at 30.
     */
    byte cursorBlink;
    /**
     * Name being typed in state 10. Appends stop at 5 characters, and cycleLetter upper-cases the
     * name after every change.
     */
    static String playerName = "";
    /**
     * Time and code of the previous letter key. Pressing the same key again within one second
     * changes the last letter instead of adding one.
     */
    static long lastKeyTime = 0L;
    static int lastKey = 0;
    /**
     * Position in keyLetters of the letter currently at the end of the name.
     */
    static int letterIndex;
    /**
     * Letters for the key being handled. handleTextKey sets them just before cycleLetter reads
     * them.
     */
    static String keyLetters = "";
    /**
     * Number of high-score entries. It sizes the record arrays when the instance is created and
     * bounds every record loop, so the five-entry default arrays must match it.
     */
    static byte maxRecords = 5;
    static byte settingCount = 3;
    /**
     * Parallel arrays filled by loadRecords from records 1 to maxRecords. Index 0 holds record 1,
     * which is the highest score.
     */
    String[] recordNames = new String[maxRecords];
    String[] recordLevels = new String[maxRecords];
    static String[] recordScores = new String[maxRecords];
    /**
     * Defaults written by createRecords into an empty store. The scores are in descending order,
     * which saveScore relies on when it searches for the insertion point.
     */
    String[] defaultNames = new String[]
    {
        "BEN", "TIM", "JIM", "TOM", "JIM"
    };
    String[] defaultLevels = new String[]
    {
        "0", "0", "0", "0", "0"
    };
    String[] defaultScores = new String[]
    {
        "500", "400", "300", "200", "100"
    };
    /**
     * Default store names. initStores replaces them during the first loading step, before any
     * store is opened.
     */
    String recordStoreName = "rRecords9";
    private RecordStore recordStore;
    String settingsStoreName = "rSettings9";
    /**
     * Default settings, written as three separate records when the settings store is empty. Only
     * the first is read back, into optionValue.
     */
    int[] defaultSettings = new int[]
    {
        0, 3, 50
    };
    private RecordStore settingsStore;

    /**
     * Sets the layout and key codes and loads the logo that paint needs in state 0. It then starts
     * the loop thread, which does the rest of the loading.
     */
    public MainCanvas(GameMidlet gameMidlet)
    {
        midlet = gameMidlet;
        screenWidth = 176;
        screenHeight = 220;
        keySelect = -5;
        keyUp = -1;
        keyDown = -2;
        keyLeft = -3;
        keyRight = -4;

        try
        {
            // Loaded here rather than in loadResources because paint draws it from the very first
            // loading frame.
            logoImage = Image.createImage("/logo");
        }
        catch (Exception ex) {}

        playScreen = new GameScreen();
        soundPlayer = new SoundPlayer();

        // The loop starts at once with state 0, so resource loading runs on this thread while the
        // canvas is being shown.
        thread = new Thread(this);
        thread.start();

        setFullScreenMode(true);
    }

    /**
     * Frame loop: one loading step per frame while state is 0, then a synchronous repaint, then a
     * wait that pads the frame to 70 ms.
     */
    public final void run()
    {
        try
        {
            while (true)
            {
                frameStart = System.currentTimeMillis();

                if (state == 0)
                {
                    loadResources();
                }

                // serviceRepaints blocks until paint has run, so the measured time includes
                // drawing. Without it, the wait would start before the frame is drawn.
                repaint();
                serviceRepaints();
                frameEnd = System.currentTimeMillis();
                elapsed = frameEnd - frameStart;

                // For example, a frame that took 30 ms waits another 40 ms. A frame taking 70 ms
                // or more only yields, so slow frames are not slowed further.
                if (elapsed < 70L)
                {
                    synchronized (this)
                    {
                        // wait requires holding the monitor of this. No code in this class calls
                        // notify, so the wait acts as a timed pause.
                        wait(70L - elapsed);
                    }
                }
                else
                {
                    Thread.yield();
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception, including an interrupt during wait, ends the loop and with it the
            // thread.
            return;
        }
    }

    /**
     * Loads one group per call and returns, so run repaints between groups and the progress bar
     * advances. Step 10 starts the music and sets state 1, after which run stops calling this
     * method.
     */
    final void loadResources()
    {
        try
        {
            Thread.sleep(20);

            if (loadStep == 0)
            {
                // Store names come from the MIDlet-Name application property with fixed suffixes
                // appended. initStores creates and reads the score and settings stores before any
                // image is loaded.
                initStores(midlet.getAppProperty("MIDlet-Name") + "da5",
                           midlet.getAppProperty("MIDlet-Name") + "sa5");

                loadStep++;
                return;
            }

            if (loadStep == 1)
            {
                characterImage = Image.createImage("/character_60S.png");
                lifeImage = Image.createImage("/life_time.png");
                keyImage = Image.createImage("/key4.png");
                loadStep++;
                return;
            }

            if (loadStep == 2)
            {
                platformImage = Image.createImage("/platform_strip.png");
                gameOverImage = Image.createImage("/gameover_60S.png");
                loadStep++;
                return;
            }

            if (loadStep == 3)
            {
                backgroundImage = Image.createImage("/1/bg.png");
                scrollCursorImage = Image.createImage("/pics/scrollcursor");
                fruitImage = Image.createImage("/fruit_strip_60S.png");
                loadStep++;
                return;
            }

            if (loadStep == 4)
            {
                exitDoorImage = Image.createImage("/exit_door_60S.png");
                laserImage = Image.createImage("/lazer_strip_60S.png");
                loadStep++;
                return;
            }

            if (loadStep == 5)
            {
                conveyorImage = Image.createImage("/conveyor_ani_60S.png");
                menuBackground = Image.createImage("/menuscreen_60S.png");
                loadStep++;
                return;
            }

            if (loadStep == 6)
            {
                menuTextImage = Image.createImage("/menu_text_60S.png");
                arrowImage = Image.createImage("/arrow.png");
                font1Image = Image.createImage("/font1.png");
                loadStep++;
                return;
            }

            if (loadStep == 7)
            {
                titleImage = Image.createImage("/Titlescreen_60S.png");
                obstacleImage = Image.createImage("/obstacles_60S.png");
                loadStep++;
                return;
            }

            if (loadStep == 8)
            {
                cutterImage = Image.createImage("/cutter_strip_60S.png");
                baseTileImage = Image.createImage("/1/base_tile.png");
                fontImage = Image.createImage("/font.png");
                fanImage = Image.createImage("/1/fan_strip.png");
                bgElementsImage = Image.createImage("/1/bg_elements.png");
                loadStep++;
                return;
            }

            // Step 9 loads nothing; it only gives the bar one more frame before loading finishes.
            if (loadStep == 9)
            {
                loadStep++;
                return;
            }

            // loadStep stays at 10, which fills the progress bar completely.
            if (loadStep == 10)
            {
                soundPlayer.playBackgroundMusic();
                state = 1;
            }
        }
        catch (Exception ex)
        {
            // A failed step is logged and loadStep is not advanced, so the same step is tried
            // again on the next frame.
            log("error loading resource at " + loadStep + "\n" + ex);
        }
    }

    /**
     * If the canvas is hidden during play, this switches to the pause menu with paused set. Any
     * other state is left as it is.
     */
    protected final void hideNotify()
    {
        if (state == 3)
        {
            paused = true;
            state = 9;
        }

        repaint();
    }

    static final void log(String message)
    {
        System.out.println(message);
    }

    /**
     * Clears the screen to black and draws the screen for the current state. A state value with no
     * branch shows only the black screen. The clip is reset at the end.
     */
    protected final void paint(Graphics graphics)
    {
        graphics.setFont(plainFont);
        graphics.setColor(-16777216);
        graphics.fillRect(0, 0, screenWidth, screenHeight);

        if (state == 0)
        {
            graphics.setColor(-1);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            graphics.drawImage(logoImage, screenWidth / 2, screenHeight / 2 - logoImage.getHeight() / 2, 17);
            graphics.setColor(3966142);

            // Twelve outlined cells, 12 px apart, at x 18 to 150.
            for (int offset = 0; offset < 136; offset += 12)
            {
                graphics.drawRect(18 + offset, screenHeight - 36, 10, 8);
            }

            // Fills the cells whose offset is below loadStep*12+18. Step 0 fills 2 cells (offsets
            // 0 and 12), and step 10 fills all 12 (offsets 0 to 132).
            for (int offset = 0; offset < (loadStep * 12) + 18; offset += 12)
            {
                graphics.fillRect(18 + offset, screenHeight - 36, 10, 8);
            }

            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            graphics.setColor(0);
            graphics.drawString("www.examplesoft.example", screenWidth / 2, screenHeight - 23, 17);
            graphics.setColor(-26368);
            graphics.drawRect(15, screenHeight - 38, 148, 12);
        }
        else if (state == 1)
        {
            graphics.drawImage(titleImage, 0, 0, 20);
            // Shows a 108 by 7 strip of menuTextImage from sheet y 80 near the bottom of the
            // screen. The same strip is drawn on the score, story, controls and credits pages.
            graphics.setClip(screenWidth / 2 - 55, screenHeight - 10, 108, 7);
            graphics.drawImage(menuTextImage, screenWidth / 2 - 55, (screenHeight - 10) - 80, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }
        else if (state != 2 && state != 9)
        {
            if (state == 3)
            {
                playScreen.render(graphics);
            }
            else if (state == 4)
            {
                drawHighScores(graphics);
            }
            else if (state == 5)
            {
                drawSettings(graphics);
            }
            else if (state == 6)
            {
                drawControls(graphics);
            }
            else if (state == 66)
            {
                drawStory(graphics);
            }
            else if (state == 7)
            {
                drawCredits(graphics);
            }
            else if (state == 10)
            {
                drawNameEntry(graphics);
            }
            else if (state == 44)
            {
                drawSaveDialog(graphics);
            }
        }
        else
        {
            // States 2 and 9 both end up here, and drawPauseMenu chooses between the two layouts
            // from paused.
            drawPauseMenu(graphics);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Common backdrop for the menu-type screens: the background image, then the platform strip at
     * (5, 58).
     */
    public static final void drawMenuBg(Graphics g)
    {
        g.drawImage(menuBackground, 0, 0, 20);
        g.drawImage(platformImage, 5, 58, 20);
    }

    /**
     * Maps a menu item index to its label's rectangle within menuTextImage: offsets are subtracted
     * when drawing, and width and height set the clip. Items 0-6 are pause-menu labels; 7-9 are
     * settings labels. Any other index leaves the previous values unchanged.
     */
    public final void updateCursor()
    {
        switch (itemIndex)
        {
        case 0:
            cursorWidth = 70;
            cursorHeight = 8;
            cursorOffsetX = 44;
            cursorOffsetY = 24;
            return;

        case 1:
            cursorWidth = 73;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 32;
            return;

        case 2:
            cursorWidth = 94;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 40;
            return;

        case 3:
            cursorWidth = 67;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 48;
            return;

        case 4:
            cursorWidth = 34;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 56;
            return;

        case 5:
            cursorWidth = 46;
            cursorHeight = 8;
            cursorOffsetX = 39;
            cursorOffsetY = 56;
            return;

        case 6:
            cursorWidth = 30;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 64;
            return;

        case 7:
            // Item 7 is the only label that depends on a setting. optionValue 0 shows the sheet
            // row at y 0, and any other value shows the row at y 8, so toggling the setting swaps
            // the text.
            if (optionValue == 0)
            {
                cursorWidth = 70;
                cursorHeight = 8;
                cursorOffsetX = 0;
                cursorOffsetY = 0;
                return;
            }

            cursorWidth = 77;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 8;
            return;

        case 8:
            cursorWidth = 103;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 16;
            return;

        case 9:
            cursorWidth = 38;
            cursorHeight = 8;
            cursorOffsetX = 0;
            cursorOffsetY = 24;
            return;
        }
    }

    /**
     * Draws either the pause menu (paused true, rows 0 to 6) or the main menu (rows 1 to 6). Each
     * row is a label cut from menuTextImage through updateCursor. The selected row gets a 114 by
     * 27 highlight taken from the sheet area starting at y 87.
     */
    private void drawPauseMenu(Graphics graphics)
    {
        firstVisible = paused ? 0 : 1;
        drawMenuBg(graphics);
        graphics.setColor(-1);

        if (paused)
        {
            // When paused, firstVisible is 0, so both highlight draws land on the same row.
            // Example: menuIndex 2 puts the clip top at y 65+40-15 = 90, and the sheet is offset
            // so its y 87 meets that clip top.
            graphics.setClip(menuX - 5, (menuY + (menuIndex * 20)) + 5 - 20, 114, 27);
            graphics.drawImage(menuTextImage, menuX - 5, (menuY + (menuIndex * 20)) - 87 + 5 - 20, 20);
        }

        // With firstVisible 1, main-menu menuIndex 0 highlights row 1, whose label is at y 85.
        graphics.setClip(menuX - 5, (menuY + ((menuIndex + firstVisible) * 20)) + 5 - 20, 114, 27);
        graphics.drawImage(menuTextImage, menuX - 5, (menuY + ((menuIndex + firstVisible) * 20)) - 87 + 5 - 20, 20);

        // Each pass sets itemIndex first because updateCursor reads that field. It then clips to
        // the label size and shifts the sheet so the label's source offset lands at the row
        // position.
        for (int item = firstVisible; item < 7; ++item)
        {
            itemIndex = item;
            updateCursor();
            graphics.setClip(menuX, menuY + (item * 20), cursorWidth, cursorHeight);
            graphics.drawImage(menuTextImage, menuX - cursorOffsetX, (menuY - cursorOffsetY) + (item * 20), 20);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 0);
        graphics.drawString("Select", 4, screenHeight - 18, 20);
    }

    /**
     * Draws the stored entries as name and score columns; the levels are loaded but not drawn. The
     * score column's x depends on plainFont's width of a fixed string, so it moves with the device
     * font.
     */
    private void drawHighScores(Graphics graphics)
    {
        drawMenuBg(graphics);
        drawGrid(graphics);
        // Heading label taken from the sheet at y 40.
        graphics.setClip(screenWidth / 2 - 45, 5, 94, 8);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 45, -35, 20);
        graphics.setColor(255, 255, 255);

        TextRenderer.drawText("Name", 38, 55, graphics);
        TextRenderer.drawText("Score", 18 + plainFont.stringWidth("NameLevel") + 20, 55, graphics);

        // Rows are 15 px apart starting at y 70. The "" + prefix turns a null entry into the text
        // null instead of passing null to the renderer.
        for (int index = 0; index < maxRecords; ++index)
        {
            TextRenderer.drawText("" + recordNames[index], 40, 70 + (index * 15), graphics);
            TextRenderer.drawText("" + recordScores[index], 20 + plainFont.stringWidth("NameLevel") + 20,
                                  70 + (index * 15), graphics);
        }

        graphics.setClip(screenWidth / 2 - 55, screenHeight - 10, 108, 7);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 55, (screenHeight - 10) - 80, 20);
    }

    private void drawStory(Graphics graphics)
    {
        drawMenuBg(graphics);
        drawGrid(graphics);
        graphics.setClip(screenWidth / 2 - 35, 5, 70, 8);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 35, -67, 20);
        int textY = 38;
        graphics.setColor(205, 205, 255);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setClip(0, 38, screenWidth, screenHeight - 32);

        for (int index = 0; index < pageLines.length; ++index)
        {
            if (pageLines[index] != null)
            {
                graphics.drawString(pageLines[index], 10, textY, 20);
                textY += 12;
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setClip(screenWidth / 2 - 55, screenHeight - 10, 108, 7);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 55, (screenHeight - 10) - 80, 20);
    }

    /**
     * Covers the screen with 1 px lines every 2 px in both directions, in whatever colour is
     * current. Only pixels with odd x and odd y stay uncovered.
     */
    private void drawGrid(Graphics graphics)
    {
        int x;

        for (x = 0; x < screenWidth; x += 2)
        {
            graphics.drawLine(x, 0, x, screenHeight);
        }

        // x is reused here as the y coordinate of the horizontal lines.
        for (x = 0; x < screenHeight; x += 2)
        {
            graphics.drawLine(0, x, screenWidth, x);
        }
    }

    /**
     * Draws a scrollable page in which everything below the heading is offset by scrollY. Parts
     * offset by a further 300 px come into view only after scrolling down. After the content, the
     * top and bottom bands are repainted with backdrop and grid, and the fixed heading, footer and
     * scroll cursor are drawn over them.
     */
    private void drawControls(Graphics graphics)
    {
        int lineY = 60;
        drawMenuBg(graphics);
        drawGrid(graphics);
        TextRenderer.drawText("L1", 5, 90 + scrollY + 300, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Sprites come from strips: each clip selects one frame, and the image is shifted so that
        // frame falls inside the clip. For example, the image drawn at x 44 with clip x 50 shows
        // the strip from its x 6.
        graphics.setClip(55, 188 + scrollY, 6, 15);
        graphics.drawImage(arrowImage, 55, 188 + scrollY, 20);
        graphics.setClip(50, 200 + scrollY, 9, 5);
        graphics.drawImage(arrowImage, 44, 200 + scrollY, 20);
        TextRenderer.drawText("Move", 10, 190 + scrollY, graphics);
        TextRenderer.drawText("Left", 10, 200 + scrollY, graphics);
        graphics.setClip(100, 188 + scrollY, 6, 15);
        graphics.drawImage(arrowImage, 100, 188 + scrollY, 20);
        graphics.setClip(102, 200 + scrollY, 9, 5);
        graphics.drawImage(arrowImage, 96, 200 + scrollY, 20);
        TextRenderer.drawText("Move", 120, 190 + scrollY, graphics);
        TextRenderer.drawText("Right", 120, 200 + scrollY, graphics);
        TextRenderer.drawText("Jump and", 50, 220 + scrollY, graphics);
        TextRenderer.drawText("Collect", 50, 230 + scrollY, graphics);
        graphics.setClip(screenWidth / 2 - 35, 185 + scrollY, 60, 18);
        graphics.drawImage(keyImage, screenWidth / 2 - 35, 185 + scrollY, 20);
        TextRenderer.drawText("4", screenWidth / 2 - 30, 189 + scrollY, graphics);
        TextRenderer.drawText("5", screenWidth / 2 - 10, 191 + scrollY, graphics);
        TextRenderer.drawText("6", screenWidth / 2 + 10, 189 + scrollY, graphics);
        TextRenderer.drawText("Controls", screenWidth / 2 - 80, 175 + scrollY, graphics);
        TextRenderer.drawText("Game Play", 7, 260 + scrollY, graphics);
        graphics.setClip(80, 205 + scrollY, 5, 9);
        graphics.drawImage(arrowImage, 80, (205 + scrollY) - 6, 20);

        // Three 15 px steps place arrow pieces down each of five columns, alternating between x 25
        // and x 145.
        for (int step = 0; step < 45; step += 15)
        {
            graphics.setClip(25, 70 + step + scrollY + 300, 6, 15);
            graphics.drawImage(arrowImage, 25, 70 + step + scrollY + 300, 20);
            graphics.setClip(145, 115 + step + scrollY + 300, 6, 15);
            graphics.drawImage(arrowImage, 145, 115 + step + scrollY + 300, 20);
            graphics.setClip(25, 160 + step + scrollY + 300, 6, 15);
            graphics.drawImage(arrowImage, 25, 160 + step + scrollY + 300, 20);
            graphics.setClip(145, 205 + step + scrollY + 300, 6, 15);
            graphics.drawImage(arrowImage, 145, 205 + step + scrollY + 300, 20);
            graphics.setClip(25, 250 + step + scrollY + 300, 6, 15);
            graphics.drawImage(arrowImage, 25, 250 + step + scrollY + 300, 20);
        }

        // Eight 15 px steps place horizontal pieces across x 25 to 144, on five rows 45 px apart.
        for (int step = 0; step < 120; step += 15)
        {
            graphics.setClip(25 + step, 115 + scrollY + 300, 15, 6);
            graphics.drawImage(arrowImage, 19 + step, 106 + scrollY + 300, 20);
            graphics.setClip(25 + step, 160 + scrollY + 300, 15, 6);
            graphics.drawImage(arrowImage, 19 + step, 151 + scrollY + 300, 20);
            graphics.setClip(25 + step, 205 + scrollY + 300, 15, 6);
            graphics.drawImage(arrowImage, 19 + step, 196 + scrollY + 300, 20);
            graphics.setClip(25 + step, 250 + scrollY + 300, 15, 6);
            graphics.drawImage(arrowImage, 19 + step, 241 + scrollY + 300, 20);
            graphics.setClip(25 + step, 295 + scrollY + 300, 15, 6);
            graphics.drawImage(arrowImage, 19 + step, 286 + scrollY + 300, 20);
        }

        TextRenderer.drawText("L2", 150, 135 + scrollY + 300, graphics);
        TextRenderer.drawText("L3", 5, 185 + scrollY + 300, graphics);
        TextRenderer.drawText("L4", 150, 225 + scrollY + 300, graphics);
        TextRenderer.drawText("L5", 5, 275 + scrollY + 300, graphics);
        graphics.setColor(0);
        TextRenderer.drawText("Collect", 50, 80 + scrollY + 300, graphics);
        graphics.setClip(115, 78 + scrollY + 300, 14, 14);
        graphics.drawImage(fruitImage, 115, 76 + scrollY + 300, 20);
        TextRenderer.drawText("Avoid", 50, 105 + scrollY + 300, graphics);
        graphics.setClip(115, 100 + scrollY + 300, 24, 14);
        graphics.drawImage(obstacleImage, 73, 98 + scrollY + 300, 20);
        TextRenderer.drawText("Collect", 50, 130 + scrollY + 300, graphics);
        graphics.setClip(115, 130 + scrollY + 300, 14, 14);
        graphics.drawImage(fruitImage, 101, 128 + scrollY + 300, 20);
        TextRenderer.drawText("Avoid", 50, 150 + scrollY + 300, graphics);
        graphics.setClip(115, 145 + scrollY + 300, 22, 11);
        graphics.drawImage(obstacleImage, -6, (145 + scrollY + 300) - 4, 20);
        TextRenderer.drawText("Collect", 50, 175 + scrollY + 300, graphics);
        graphics.setClip(115, 175 + scrollY + 300, 14, 14);
        graphics.drawImage(fruitImage, 86, 172 + scrollY + 300, 20);
        TextRenderer.drawText("Avoid", 50, 195 + scrollY + 300, graphics);
        graphics.setClip(115, 190 + scrollY + 300, 17, 15);
        graphics.drawImage(cutterImage, 115, 190 + scrollY + 300, 20);
        TextRenderer.drawText("Collect", 50, 220 + scrollY + 300, graphics);
        graphics.setClip(115, 220 + scrollY + 300, 13, 13);
        graphics.drawImage(fruitImage, 72, 217 + scrollY + 300, 20);
        TextRenderer.drawText("Avoid", 50, 240 + scrollY + 300, graphics);
        graphics.setClip(115, 235 + scrollY + 300, 16, 16);
        graphics.drawImage(obstacleImage, 25, 235 + scrollY + 300, 20);
        TextRenderer.drawText("Collect", 50, 265 + scrollY + 300, graphics);
        graphics.setClip(115, 265 + scrollY + 300, 9, 16);
        graphics.drawImage(fruitImage, 59, 265 + scrollY + 300, 20);
        TextRenderer.drawText("Avoid", 50, 285 + scrollY + 300, graphics);
        graphics.setClip(110, 280 + scrollY + 300, 24, 13);
        graphics.drawImage(obstacleImage, 114, ((280 + scrollY) - 3) + 300, 20);
        graphics.setClip(0, 50, screenWidth, screenHeight - 32);
        graphics.setColor(205, 205, 255);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));

        // Text lines are centred on x 95 through drawBitmapText's align 1 and move with scrollY.
        // They start at y 60, 12 px apart, and are clipped to below y 50.
        for (int index = 0; index < pageLines.length; ++index)
        {
            if (pageLines[index] != null)
            {
                drawBitmapText("" + pageLines[index], 95, lineY + scrollY, graphics, 1, 1);
                lineY += 12;
            }
        }

        graphics.setClip(0, screenHeight - 30, screenWidth, 50);
        graphics.setColor(0);
        // This replaces the clip set just before. Backdrop and grid are repainted first in the top
        // 50 px, then in the band from screenHeight - 30, covering scrolled content behind the
        // fixed heading and footer.
        graphics.setClip(0, 0, screenWidth, 50);
        drawMenuBg(graphics);
        drawGrid(graphics);
        graphics.setClip(0, screenHeight - 30, screenWidth, 50);
        drawMenuBg(graphics);
        drawGrid(graphics);
        // Heading label taken from the sheet at y 56.
        graphics.setClip(screenWidth / 2 - 20, 5, 34, 8);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 20, -51, 20);
        TextRenderer.drawText("The Orchard Thief", 10, 20, graphics);
        TextRenderer.drawText("TOT", screenWidth / 2 - 20, 35, graphics);
        graphics.setColor(255, 255, 255);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("(", screenWidth / 2 - 25, 33, 20);
        graphics.drawString(")", screenWidth / 2 + 7, 33, 20);
        graphics.setClip(screenWidth / 2 - 55, screenHeight - 10, 108, 7);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 55, (screenHeight - 10) - 80, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Scroll indicator centred horizontally, 10 px above the bottom edge.
        graphics.drawImage(scrollCursorImage, screenWidth / 2 - (scrollCursorImage.getWidth() / 2),
                           (screenHeight - scrollCursorImage.getHeight()) - 10, 20);
    }

    /**
     * Draws the heading from sheet x 39, y 56. The lines are centred on the screen with
     * drawBitmapText, 16 px apart, starting at y screenHeight/3 - 20, which is 53 on the 220 px
     * screen.
     */
    private void drawCredits(Graphics graphics)
    {
        drawMenuBg(graphics);
        drawGrid(graphics);
        graphics.setClip(screenWidth / 2 - 20, 5, 46, 8);
        graphics.drawImage(menuTextImage, (screenWidth / 2 - 20) - 39, -51, 20);

        int centerX = screenWidth / 2;
        int textY = (screenHeight / 3) - 20;
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setClip(0, 12, screenWidth, screenHeight - 20);
        graphics.setColor(205, 205, 255);

        for (int index = 0; index < pageLines.length; ++index)
        {
            if (pageLines[index] != null)
            {
                drawBitmapText("" + pageLines[index], centerX, textY, graphics, 1, 1);
                textY += 16;
            }
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setClip(screenWidth / 2 - 55, screenHeight - 10, 108, 7);
        graphics.drawImage(menuTextImage, screenWidth / 2 - 55, (screenHeight - 10) - 80, 20);
    }

    /**
     * Uses the same highlight as drawPauseMenu, but the rows sit at x 50 starting at y 85. Rows 0
     * to 2 use items 7 to 9 of updateCursor, so the first label follows optionValue.
     */
    private void drawSettings(Graphics graphics)
    {
        drawMenuBg(graphics);

        graphics.setColor(-1);
        graphics.setClip(45, 85 + (menuIndex * 20) + 5 - 20, 114, 27);
        graphics.drawImage(menuTextImage, 45, (85 + (menuIndex * 20)) - 87 + 5 - 20, 20);

        for (int index = 0; index < 3; ++index)
        {
            itemIndex = index + 7;
            updateCursor();
            graphics.setClip(50, 85 + (index * 20), cursorWidth, cursorHeight);
            graphics.drawImage(menuTextImage, 50 - cursorOffsetX, (85 - cursorOffsetY) + (index * 20), 20);
        }

        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(255, 255, 0);
        graphics.drawString("Select", 4, screenHeight - 18, 20);
    }

    /**
     * Shows the prompt and two centred options. The option matching menuIndex is white and the
     * other is yellow, and a hint blinks under the control of blinkTimer.
     */
    final void drawSaveDialog(Graphics graphics)
    {
        drawMenuBg(graphics);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(38, 80, 0);
        graphics.setColor(255, 255, 0);
        graphics.drawString(saveDialogOptions[0], screenWidth / 2, 51, 17);

        for (int optionIndex = 1; optionIndex < saveDialogOptions.length; ++optionIndex)
        {
            graphics.setColor(255, 255, 0);

            if (optionIndex - 1 == menuIndex)
            {
                graphics.setColor(255, 255, 255);
            }

            graphics.drawString(saveDialogOptions[optionIndex], screenWidth / 2, 59 + (optionIndex * 16), 17);
        }

        // The cycle is 16 paints: after the increment, values 1 to 9 show the hint, 10 to 16 hide
        // it, and 16 resets the counter to 0.
        ++blinkTimer;

        if (blinkTimer < 10)
        {
            graphics.setColor(255, 255, 0);
            graphics.drawString("Press JoyStick", (screenWidth / 2) - 40, screenHeight - 20, 20);
            graphics.setClip(0, 0, screenWidth, screenHeight);
        }

        if (blinkTimer > 15)
        {
            blinkTimer = 0;
        }
    }

    /**
     * Draws the input box and the typed name. The caret is placed just after the name's width in
     * smallFont, minus 1 px.
     */
    public final void drawNameEntry(Graphics graphics)
    {
        drawMenuBg(graphics);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Enter your name", screenWidth / 2, 38, 17);
        graphics.setColor(253, 253, 196);
        graphics.fillRect((screenWidth / 2) - 50, 63, 100, 20);
        graphics.setColor(0);
        graphics.drawRect((screenWidth / 2) - 50, 63, 100, 20);
        graphics.setColor(100, 100, 100);
        graphics.setColor(18, 68, 0);
        graphics.setFont(smallFont);
        graphics.drawString(playerName, (screenWidth / 2) - 47, 65, 20);

        // The caret shows for cursorBlink below 15 and only while the name has fewer than 5
        // characters. At 30 the counter goes back to 0, and the increment below then makes it 1.
        if (cursorBlink < 15 && playerName.length() < 5)
        {
            graphics.drawString(" |", ((screenWidth / 2) - 47) + (smallFont.stringWidth(playerName)) - 1, 65, 20);
        }
        else if (cursorBlink >= 30)
        {
            cursorBlink = 0;
        }

        ++cursorBlink;
        graphics.setColor(255, 255, 255);
        graphics.setFont(smallFont);
        // Softkey labels; handleTextKey maps the codes 6 and -6 to clear and 7 and -7 to submit.
        graphics.drawString("clear", 2, screenHeight - 20, 20);
        graphics.drawString("submit", screenWidth - 47, screenHeight - 20, 20);
    }

    /**
     * Save new high score (called on submit)
     */
    final void submitName()
    {
        // An empty name does nothing and leaves name entry open. Otherwise the entry is stored
        // with level 0 and GameScreen.score, and the score table is shown.
        if (playerName.length() >= 1)
        {
            saveScore(playerName, 0, GameScreen.score);
            state = 4;
            soundPlayer.playHiScoreSound();
        }
    }

    /**
     * keyLetters is cleared first, and only the letter cases set it before calling cycleLetter.
     * Each passes the last letter index: 2 for three letters, 3 for pqrs and wxyz. Keys with no
     * case are ignored.
     */
    public final void handleTextKey(int keyCode)
    {
        keyLetters = null;

        switch (keyCode)
        {
        case 7:
        case -7:
            submitName();
            return;

        case 6:
        case -6:
            playerName = "";
            lastKey = 0;
            return;

        case KEY_NUM2:
            keyLetters = "abc";
            cycleLetter(keyCode, 2);
            return;

        case KEY_NUM3:
            keyLetters = "def";
            cycleLetter(keyCode, 2);
            return;

        case KEY_NUM4:
            keyLetters = "ghi";
            cycleLetter(keyCode, 2);
            return;

        case KEY_NUM5:
            keyLetters = "jkl";
            cycleLetter(keyCode, 2);
            return;

        case KEY_NUM6:
            keyLetters = "mno";
            cycleLetter(keyCode, 2);
            return;

        case KEY_NUM7:
            keyLetters = "pqrs";
            cycleLetter(keyCode, 3);
            return;

        case KEY_NUM8:
            keyLetters = "tuv";
            cycleLetter(keyCode, 2);
            return;

        case KEY_NUM9:
            keyLetters = "wxyz";
            cycleLetter(keyCode, 3);
            return;

        default:
            return;
        }
    }

    /**
     * Cycles through possible letters for key
     */
    public final void cycleLetter(int key, int maxIndex)
    {
        if (playerName.length() > 5)
        {
            return;
        }

        // The interval and the stored time come from two separate clock reads; only the interval
        // to the previous letter press is compared.
        long sinceLast = System.currentTimeMillis() - lastKeyTime;
        lastKeyTime = System.currentTimeMillis();

        // Example: pressing 2 three times within a second gives A, then B, then C. A fourth quick
        // press wraps letterIndex from 2 to 0 and gives A again. A gap longer than 1000 ms appends
        // a new letter instead.
        if (lastKey == key)
        {
            if (sinceLast <= 1000L)
            {
                if (letterIndex < maxIndex)
                {
                    ++letterIndex;
                }
                else
                {
                    letterIndex = 0;
                }

                // Only reached when lastKey matched, which means a letter from this key was
                // appended earlier, and clear forgets the last key. playerName is therefore
                // non-empty here.
                playerName = playerName.substring(0, playerName.length() - 1) + keyLetters.charAt(letterIndex);
            }
            else if (playerName.length() < 5)
            {
                // Same key after more than a second: a new letter starts at the key's first
                // character, if there is room.
                letterIndex = 0;
                playerName = playerName + keyLetters.charAt(letterIndex);
            }
        }
        else if (playerName.length() < 5)
        {
            // A different key starts a new letter at its first character whenever fewer than 5
            // characters have been typed.
            letterIndex = 0;
            playerName = playerName + keyLetters.charAt(letterIndex);
        }

        lastKey = key;
        // Upper-casing after every change keeps the stored and shown name in upper case, while
        // keyLetters holds lower case.
        playerName = playerName.toUpperCase();
    }

    /**
     * Draws text from the font1Image sheet one glyph at a time, selecting each glyph by clipping
     * and shifting the sheet. yMode 1 uses the sheet row at y 0, and any other value uses the row
     * at y 7. Characters matched by no branch are skipped without advancing x.
     */
    static final void drawBitmapText(String text, int x, int y, Graphics graphics, int align, int yMode)
    {
        int length = text.length();
        int yOffset = 0;

        if (yMode == 1)
        {
            yOffset = 0;
        }
        else
        {
            yOffset = 7;
        }

        switch (align)
        {
        case 1:
            // align 1 centres the text on x and raises y by 3. For a 3-character string, x moves
            // left by 21 >> 1 = 10. Any other align value draws starting at x.
            x -= (length * 7) >> 1;
            y -= 3;
            break;
        }

        for (int index = 0; index < length; ++index)
        {
            char ch;

            // Input is upper-cased, so lower case uses the letter glyphs. Digit glyphs start at
            // sheet x 182; for example, 5 is at 182 + 5*7 = 217.
            if ((ch = Character.toUpperCase(text.charAt(index))) >= 48 && ch <= 57)
            {
                int glyphX = 182 + ((ch - 48) * 7);
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - glyphX, y - yOffset, 20);
                x += 7;
            }
            else if (ch >= 65 && ch <= 90)
            {
                // Letter glyphs start at sheet x 0; for example, C is at 2*7 = 14.
                int glyphX = (ch - 65) * 7;
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - glyphX, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 32)
            {
                // A space draws nothing and advances 7.
                x += 7;
            }
            else if (ch == 44)
            {
                // Each punctuation branch has its own sheet x and advance. Narrow marks use a
                // narrower clip and a smaller advance, so the following glyphs close up.
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 356, y - yOffset, 20);
                x += 6;
            }
            else if (ch == 58)
            {
                graphics.setClip(x, y, 4, 7);
                graphics.drawImage(font1Image, x - 330, y - yOffset, 20);
                x += 4;
            }
            else if (ch == 88)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 314, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 63)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 252, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 47)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 272, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 46)
            {
                graphics.setClip(x, y, 4, 7);
                graphics.drawImage(font1Image, x - 366, y - yOffset, 20);
                x += 4;
            }
            else if (ch == 38)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 258, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 33)
            {
                graphics.setClip(x, y, 5, 7);
                graphics.drawImage(font1Image, x - 267, y - yOffset, 20);
                x += 5;
            }
            else if (ch == 45)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 300, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 64)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 378, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 169)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 370, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 39)
            {
                // The apostrophe uses a 4 by 4 clip and shifts the sheet up 3 px.
                graphics.setClip(x, y, 4, 4);
                graphics.drawImage(font1Image, x - 358, (y - 3) - yOffset, 20);
                x += 4;
            }
            else if (ch == 34)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 294, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 42)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 315, y - yOffset, 20);
                x += 7;
            }
            else if (ch == 35)
            {
                graphics.setClip(x, y, 7, 7);
                graphics.drawImage(font1Image, x - 322, y - yOffset, 20);
                x += 7;
            }
        }

        // The clip is reset here, so a caller that had set a clip earlier must set it again.
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Handles one press according to the state. Transitions write state directly, and paint shows
     * the change on the next frame. The latch check comes first, so while a key is held down every
     * further press and repeat is ignored.
     */
    protected final void keyPressed(int keyCode)
    {
        if (keyHeld != 0)
        {
            return;
        }

        // Input is ignored while resources are still loading in state 0. keyReleased ignores it
        // too, so such a press does not set the latch.
        if (state == 0 || state == -1)
        {
            return;
        }

        keyHeld = 1;

        switch (state)
        {
        case 1:
            // Throughout this method, keySelect and -6 both confirm.
            if (keyCode == keySelect || keyCode == -6)
            {
                System.out.println("...keyCode :: " + keyCode);
                soundPlayer.stopSound();
                // Dropping the logo and title images lets them be reclaimed; paint draws them only
                // in states 0 and 1.
                logoImage = null;
                titleImage = null;

                if (introCounter > 0)
                {
                    if (pageLines != null)
                    {
                        pageLines = null;
                    }

                    pageLines = TextUtil.wrapText("Story is about Mac - a #cunning and smart thief #whose hobby is to create #havoc within the Orchard. #This resulted in the #alias- The Orchard Thief. #Join him and help him #steal the fruits. # #Use #key 4/6 to move around #key 5 to jump. ");
                    --introCounter;
                    // The story page returns to the main menu on any key.
                    state = 66;
                }
                else
                {
                    state = 2;
                }
            }

            return;

        case 2:
            // Main-menu navigation wraps within 0 to menuItems.length - 2. That is one entry fewer
            // than the pause menu, because row 0 is not shown. Pressing up at the top goes to the
            // last entry.
            if (keyCode == keyUp || keyCode == KEY_NUM2)
            {
                if (menuIndex <= 0)
                {
                    menuIndex = TextUtil.menuItems.length - 2;
                }
                else
                {
                    --menuIndex;
                }
            }
            else if (keyCode == keyDown || keyCode == KEY_NUM8)
            {
                if (menuIndex >= TextUtil.menuItems.length - 2)
                {
                    menuIndex = 0;
                }
                else
                {
                    ++menuIndex;
                }
            }
            else if (keyCode == keySelect || keyCode == -6)
            {
                // Main-menu indices are one lower than the matching pause-menu indices: 0 starts
                // play, 1 scores, 2 settings, 3 controls, 4 credits, 5 exit.
                switch (menuIndex)
                {
                case 0:
                    // reset runs before state 3 is entered, so play starts from a fresh GameScreen
                    // state.
                    playScreen.reset();
                    state = 3;
                    return;

                case 1:
                    soundPlayer.playHiScoreSound();
                    state = 4;
                    return;

                case 2:
                    // menuIndex is reset because the settings screen reuses it with a different
                    // range.
                    state = 5;
                    menuIndex = 0;
                    return;

                case 3:

                    if (pageLines != null)
                    {
                        pageLines = null;
                    }

                    // pageLines is filled before the state changes, so the first paint of the
                    // controls page already has its lines.
                    pageLines = TextUtil.wrapText("TOT is about Mac - a #cunning and smart thief #whose hobby is to create #havoc within the Orchard. #This resulted in the #alias- The Orchard Thief. # # # # # # # # # # # #Play 19 levels viz #5 levels & 3 substages. #Watch out for the #bonus levels.#You can jump and open# the door in Bonus level ");
                    TextUtil.wrapText("Play 19 levels viz #5 levels & 3 substages. #Watch out for the bonus levels.");
                    state = 6;
                    return;

                case 4:
                    if (pageLines != null)
                    {
                        pageLines = null;
                    }

                    pageLines = TextUtil.wrapText("The Orchard Thief V1.1.1 #For more information, # feedback please email #support@examplesoft.example #Copyright Examplesoft 2004. #All Rights Reserved. ");
                    state = 7;
                    return;

                case 5:
                    midlet.exitGame();
                    return;
                }
            }

            return;

        case 3:
            // -7 pauses only when GameScreen.dirty and GameScreen.gameOver are both false.
            // Otherwise, and for every other key, the key goes to the play screen.
            if (keyCode == -7 && !GameScreen.dirty && !GameScreen.gameOver)
            {
                paused = true;
                state = 9;
                menuIndex = 0;
            }
            else
            {
                playScreen.handleKey(keyCode);
            }

            return;

        case 4:
            if (keyCode == keySelect || keyCode == -6)
            {
                // Stops the sound started when the score table was entered.
                soundPlayer.stopSound();
                state = paused ? 9 : 2;
                // Returning always resets the selection to the top.
                menuIndex = 0;
            }

            return;

        case 5:
            // Settings navigation wraps over all optionItems, from 0 to length - 1.
            if (keyCode == keyUp || keyCode == KEY_NUM2)
            {
                if (menuIndex <= 0)
                {
                    menuIndex = TextUtil.optionItems.length - 1;
                }
                else
                {
                    --menuIndex;
                }
            }
            else if (keyCode == keyDown || keyCode == KEY_NUM8)
            {
                if (menuIndex >= TextUtil.optionItems.length - 1)
                {
                    menuIndex = 0;
                }
                else
                {
                    ++menuIndex;
                }
            }
            else if (keyCode == keySelect || keyCode == -6)
            {
                switch (menuIndex)
                {
                case 0:
                    // The new value appears on the next paint through updateCursor item 7.
                    optionValue = optionValue == 0 ? 1 : 0;
                    // The first settings record keeps the new value for the next start.
                    try
                    {
                        settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
                        // Record 1 is rewritten in the 4-byte big-endian form that
                        // DataOutputStream.writeInt produced in saveSettings, so readSettings
                        // decodes it unchanged. For example, optionValue 1 is stored as 0, 0, 0,
                        // 1. Only the low byte carries the value, which covers the 0 and 1 used
                        // here.
                        settingsStore.setRecord(1, new byte[] {0, 0, 0, (byte)optionValue}, 0, 4);
                        settingsStore.closeRecordStore();
                    }
                    catch (Exception ex)
                    {
                        log("error in save settings " + ex);
                    }
                    return;

                case 1:
                    // Restores the default table and shows it.
                    resetRecords();
                    soundPlayer.playHiScoreSound();
                    state = 4;
                    return;

                case 2:
                    // Leaving returns to the menu settings were opened from.
                    state = paused ? 9 : 2;
                    menuIndex = 0;
                    return;
                }
            }

            return;

        case 6:
            if (keyCode == keyUp || keyCode == KEY_NUM2)
            {
                // Up scrolls 8 px towards the top until scrollY reaches 0.
                if (scrollY < 0)
                {
                    scrollY += 8;
                }

                return;
            }

            if (keyCode == keyDown || keyCode == KEY_NUM8)
            {
                // Down scrolls 8 px while scrollY is above -430. Starting from 0, it stops at -432
                // after 54 presses.
                if (scrollY > -430)
                {
                    scrollY -= 8;
                }

                return;
            }

            if (keyCode == keySelect || keyCode == -6)
            {
                // Closing the page resets the scroll and releases the page text.
                scrollY = 0;
                pageLines = null;
                state = paused ? 9 : 2;
                menuIndex = 0;
                return;
            }

            return;

        case 7:
            if (keyCode == keySelect || keyCode == -6)
            {
                pageLines = null;
                state = paused ? 9 : 2;
                menuIndex = 0;
            }

            return;

        case 9:
            // Pause navigation wraps over all menuItems, from 0 to length - 1, including the
            // resume entry at 0.
            if (keyCode == keyUp || keyCode == KEY_NUM2)
            {
                if (menuIndex <= 0)
                {
                    menuIndex = TextUtil.menuItems.length - 1;
                }
                else
                {
                    --menuIndex;
                }
            }
            else if (keyCode == keyDown || keyCode == KEY_NUM8)
            {
                if (menuIndex >= TextUtil.menuItems.length - 1)
                {
                    menuIndex = 0;
                }
                else
                {
                    ++menuIndex;
                }
            }
            else if (keyCode == keySelect || keyCode == -6)
            {
                switch (menuIndex)
                {
                case 0:
                    // Resume clears paused and continues play without calling reset.
                    paused = false;
                    state = 3;
                    return;

                case 1:
                    playScreen.reset();
                    state = 3;
                    return;

                case 2:
                    soundPlayer.playHiScoreSound();
                    state = 4;
                    return;

                case 3:
                    state = 5;
                    menuIndex = 0;
                    return;

                case 4:

                    if (pageLines != null)
                    {
                        pageLines = null;
                    }

                    pageLines = TextUtil.wrapText("TOT is about Mac - a #cunning and smart thief #whose hobby is to create #havoc within the Orchard. #This resulted in the #alias- The Orchard Thief. # # # # # # # # # # # #Play 19 levels viz #5 levels & 3 substages. #Watch out for the #bonus levels.#You can jump and open# the door in Bonus level ");
                    TextUtil.wrapText("Play 19 levels viz #5 levels & 3 substages. #Watch out for the bonus levels.");
                    state = 6;
                    return;

                case 5:
                    if (pageLines != null)
                    {
                        pageLines = null;
                    }

                    pageLines = TextUtil.wrapText("The Orchard Thief V1.1.1 #For more information, # feedback please email #support@examplesoft.example #Copyright Examplesoft 2004. #All Rights Reserved. ");
                    state = 7;
                    return;

                case 6:
                    midlet.exitGame();
                    return;
                }
            }

            return;

        case 10:
            handleTextKey(keyCode);
            return;

        case 44:
            if (keyCode == keyUp || keyCode == KEY_NUM2)
            {
                // For menuIndex 0 or 1, up always selects 0 and down always selects 1.
                if (menuIndex < 0)
                {
                    ++menuIndex;
                }
                else
                {
                    menuIndex = 0;
                }

                return;
            }

            if (keyCode == keyDown || keyCode == KEY_NUM8)
            {
                if (menuIndex > 1)
                {
                    --menuIndex;
                }
                else
                {
                    menuIndex = 1;
                }

                return;
            }

            if (keyCode == keySelect || keyCode == -6)
            {
                switch (menuIndex)
                {
                // The first option clears the name and opens name entry. The second returns to the
                // main menu without saving.
                case 0:
                    playerName = "";
                    state = 10;
                    return;

                case 1:
                    state = 2;
                    menuIndex = 0;
                    return;
                }
            }

            return;

        case 66:
            state = 2;
            return;
        }
    }

    /**
     * Forwards repeats to keyPressed, where the latch, still set because the key has not been
     * released, stops them.
     */
    protected final void keyRepeated(int keyCode)
    {
        if (state == 0 || state == -1)
        {
            return;
        }

        keyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode)
    {
        if (state == 0 || state == -1)
        {
            return;
        }

        // During play the release also goes to the play screen, before the latch is cleared.
        if (state == 3)
        {
            playScreen.handleKeyRelease(keyCode);
        }

        if (keyHeld == 1)
        {
            keyHeld = 0;
        }
    }

    /**
     * The order matters. createRecords fills the score store and loads the arrays, and
     * loadSettings writes defaults into an empty settings store. readSettings then reads
     * optionValue back from it.
     */
    final void initStores(String recordStoreName, String settingsStoreName)
    {
        this.recordStoreName = recordStoreName;
        this.settingsStoreName = settingsStoreName;
        createRecords();
        loadSettings();
        readSettings();
    }

    /**
     * Deletes the store and recreates it, which writes the five defaults again. If the delete
     * throws, the error is logged and createRecords is not reached.
     */
    public final void resetRecords()
    {
        try
        {
            RecordStore.deleteRecordStore(recordStoreName);
            createRecords();
        }
        catch (Exception ex)
        {
            log("error in reset" + ex);
        }
    }

    public final void createRecords()
    {
        try
        {
            // Passing true creates the store when it is missing. A new store has no records, so
            // the defaults are added with IDs 1 to 5 in descending score order.
            recordStore = RecordStore.openRecordStore(recordStoreName, true);

            if (recordStore.getNumRecords() < maxRecords)
            {
                for (int index = 0; index < maxRecords; ++index)
                {
                    recordStore.addRecord((defaultNames[index] + ";" + defaultLevels[index] + ";" + defaultScores[index])
                                          .getBytes(), 0, (defaultNames[index] + ";" + defaultLevels[index] + ";" + defaultScores[index])
                                          .getBytes().length);
                }
            }

            recordStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            log("error in load records" + ex);
        }
        finally
        {
            // Runs whether or not the writes succeeded, so the arrays reflect whatever the store
            // holds.
            loadRecords();
        }
    }

    /**
     * Reads records 1 to maxRecords and splits each at its first two semicolons into name, level
     * and score. For example, BEN;0;500 gives BEN, 0 and 500. Anything after the second semicolon
     * stays in the score.
     */
    public final void loadRecords()
    {
        String[] records = new String[maxRecords];

        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);

            for (int index = 0; index < maxRecords; ++index)
            {
                records[index] = new String(recordStore.getRecord(index + 1));
                int firstSep = records[index].indexOf(";");
                recordNames[index] = records[index].substring(0, firstSep);
                records[index] = records[index].substring(firstSep + 1, records[index].length());
                int secondSep = records[index].indexOf(";");
                recordLevels[index] = records[index].substring(0, secondSep);
                records[index] = records[index].substring(secondSep + 1, records[index].length());
                recordScores[index] = records[index];
            }

            recordStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            // A missing record or separator throws here. Entries read before it keep their new
            // values, and later entries keep their old ones.
            log("error in database opening");
        }
    }

    /**
     * saveSettings writes through settingsStore, so it must be called here while this method has
     * the store open.
     */
    public final void loadSettings()
    {
        try
        {
            settingsStore = RecordStore.openRecordStore(settingsStoreName, true);

            if (settingsStore.getNumRecords() < 1)
            {
                saveSettings(defaultSettings);
            }

            settingsStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            log(" error in loadSetings   ");
        }
    }

    /**
     * Writes each value as its own 4-byte record in array order, so the first value becomes record
     * 1. For the defaults that gives 0, 3 and 50 in records 1 to 3. settingsStore must already be
     * open.
     */
    public final void saveSettings(int[] values)
    {
        try
        {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(buffer);

            for (int index = 0; index < values.length; ++index)
            {
                dataOut.writeInt(values[index]);
                dataOut.flush();
                byte[] bytes = buffer.toByteArray();
                settingsStore.addRecord(bytes, 0, bytes.length);
                // reset empties the buffer, so the next record holds only the next int and not the
                // earlier ones too.
                buffer.reset();
            }

            buffer.close();
            dataOut.close();
        }
        catch (Exception ex)
        {
            log("error in load Stream      " + ex);
        }
    }

    /**
     * Reads each settings record into a 10-byte buffer and decodes its first 4 bytes as an int;
     * only the first value is applied.
     */
    public final void readSettings()
    {
        try
        {
            settingsStore = RecordStore.openRecordStore(settingsStoreName, true);
            byte[] bytes = new byte[10];
            int[] values = new int[settingCount];
            ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
            DataInputStream dataIn = new DataInputStream(byteIn);

            // More records than settingCount would index past the end of values and land in the
            // catch before optionValue is set.
            for (int index = 1; index <= settingsStore.getNumRecords(); ++index)
            {
                // getRecord copies into the same array the stream wraps, so the stream sees the
                // new bytes.
                settingsStore.getRecord(index, bytes, 0);
                values[index - 1] = dataIn.readInt();
                // reset moves the stream back to its start, so the next readInt begins at byte 0
                // again.
                byteIn.reset();
            }

            // The byte cast keeps only the low byte; 0 and 1 come through unchanged.
            optionValue = (byte)values[0];
            byteIn.close();
            dataIn.close();
            settingsStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            System.out.println(" error in getSettings " + ex);
        }
    }

    /**
     * Inserts one entry into the descending table, shifting lower entries down and dropping the
     * last. A score below every stored score changes nothing, and a tie goes above the existing
     * entry.
     */
    public final void saveScore(String name, int level, int score)
    {
        // Pads the name to 5 characters with spaces; for example, AB becomes AB followed by three
        // spaces.
        for (int length = name.length(); length < 5; ++length)
        {
            name = name + " ";
        }

        byte[] bytes = null;
        // Refreshes the arrays from the store, because the shift below copies from them.
        loadRecords();

        try
        {
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
            int recordIndex = 0;

            while (recordIndex < maxRecords)
            {
                // Finds the first slot whose score is not higher than the new one. With 500, 400,
                // 300, 200, 100 and a new 350, slots 0 and 1 are skipped and slot 2 is chosen. A
                // stored score that is not a number throws and ends the save in the catch.
                if (score < Integer.valueOf(recordScores[recordIndex]).intValue())
                {
                    ++recordIndex;
                    continue;
                }

                // Record shift + 1 receives array entry shift - 1. In the example, record 4 gets
                // 300 and record 5 gets 200, and 100 drops off. Reading from the arrays rather
                // than the store lets the copy run top-down without losing values.
                for (int shift = recordIndex + 1; shift < maxRecords; ++shift)
                {
                    recordStore.setRecord(shift + 1, (recordNames[shift - 1] + ";" + recordLevels[shift - 1] + ";" + recordScores[shift - 1])
                                          .getBytes(), 0, (recordNames[shift - 1] + ";" + recordLevels[shift - 1] + ";" + recordScores[shift - 1])
                                          .getBytes().length);
                }

                // Writes the new entry at record recordIndex + 1, because record IDs start at 1
                // while array indices start at 0.
                recordStore.setRecord(recordIndex + 1, (name + ";" + new Integer(level).toString() + ";" + new Integer(score).toString())
                                      .getBytes(), 0, (name + ";" + new Integer(level).toString() + ";" + new Integer(score).toString())
                                      .getBytes().length);
                break;
            }

            recordStore.closeRecordStore();
            loadRecords();
        }
        catch (Exception ex)
        {
            log("Errror in save records" + ex);
        }
        finally
        {
            loadRecords();
        }
    }
}
