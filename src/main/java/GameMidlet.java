import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It creates the game canvas once and shows it; the splash screen is
 * not started, so splashImageBytes holds no data.
 */
public class GameMidlet extends MIDlet
{
    byte[] splashImageBytes;
    private MainCanvas canvas;

    protected void startApp()
    {
        // showCanvas hands the canvas field to the display, and that field is null until
        // createCanvas has run, so this order is required.
        createCanvas();
        showCanvas();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    /**
     * Creates the canvas on the first call only, so a resume after pauseApp shows the same one.
     * The story screen is shown once, after the title.
     */
    final void createCanvas()
    {
        if (canvas == null)
        {
            canvas = new MainCanvas(this);
            MainCanvas.introCounter = 1;
        }
    }

    final void showCanvas()
    {
        Display.getDisplay(this).setCurrent(canvas);
    }

    final void exitGame()
    {
        // destroyApp is called here because the platform does not call it after notifyDestroyed.
        destroyApp(true);
        notifyDestroyed();
    }
}
