/*
 * Shows a full-screen splash image on black, then after a delay read from a static string asks the
 * MIDlet to create and show the game canvas. The image is rebuilt from the MIDlet's
 * splashImageBytes using digits of a key string. A failure while decoding, waiting or handing over
 * ends the MIDlet.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashCanvas extends Canvas implements Runnable {

    private GameMidlet midlet;

    private String cipherKey = strings[0];
    private int centerX, centerY;
    private Image splashImage;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    /**
     * Decodes the image before starting the timer thread and making this canvas current.
     */
    public SplashCanvas(GameMidlet midlet) {
        setFullScreenMode(true);
        this.midlet = midlet;
        centerX = this.getWidth() / 2;
        centerY = this.getHeight() / 2;
        splashImage = decodeImage();
        new Thread(this).start();
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    protected void paint(Graphics g) {
        
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());

        // A null image means decoding failed, so paint ends the MIDlet.
        if (splashImage != null) {
            g.drawImage(splashImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);
            return;
        }
        quit();
    }

    /**
     * Each byte is the complement of the stored byte minus the key's second digit, plus one where
     * the index modulo the first digit equals the third; any exception quits and returns null.
     */
    private Image decodeImage() {
        Image img = null;
        try {
            byte[] jar = new byte[midlet.splashImageBytes.length];

            for (int i = 0; i < jar.length; i++) {
                byte val = (byte) (~midlet.splashImageBytes[i] - digitValue(cipherKey.charAt(1)));
                if (i % digitValue(cipherKey.charAt(0)) == digitValue(cipherKey.charAt(2))) {
                    val++;
                }
                jar[i] = val;
            }
            img = Image.createImage(jar, 0, jar.length);
        } catch (Exception e) {
            quit();
        }
        return img;
    }

    private int digitValue(char c) {
        return Integer.parseInt(String.valueOf(c));
    }

    private void quit() {
        midlet.notifyDestroyed();
    }

    /**
     * Waits the milliseconds in strings[1], then calls createCanvas before showCanvas.
     */
    public void run() {
        try {
            Thread.sleep(Long.parseLong(strings[1]));
            midlet.createCanvas();
            midlet.showCanvas();
        } catch (Exception e) {
            quit();
        }
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '!';
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five characters chosen by index modulo 5.
     */
    private static String decodeString(char[] input) {
        for (int i = 0, len = input.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    input[i] ^= '~';
                    break;
                case 1:
                    input[i] ^= ':';
                    break;
                case 2:
                    input[i] ^= '\\';
                    break;
                case 3:
                    input[i] ^= 'j';
                    break;
                default:
                    input[i] ^= '!';
                    break;
            }
        }
        return new String(input);
    }
}
