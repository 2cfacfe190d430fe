/*
 * Holds an axis-aligned box that can test overlap with another box, draw one cell of the fruit
 * sheet at its own position, and tally pickups by kind. The `intersects` method writes cached
 * centers into both boxes on each call. `draw` and `drawFrame` use the same five sheet cells,
 * picked by `kind` or by an argument. The pickup tallies are static, so every instance adds to the
 * same three counters.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Axis-aligned box used for collectibles, blocks, traps and collision regions; kind selects the
 * sheet frame and the pickup counter.
 */
public final class Sprite
{
    int x;
    int y;
    int width;
    int height;
    int kind;
    /**
     * Scratch values, overwritten by each `intersects` call on either box.
     */
    int centerX;
    int centerY;

    static int kind1Count;
    static int kind2Count;
    static int kind3Count;


    /**
     * Leaves `kind` at 0, so `draw` paints nothing and `countPickup` counts nothing for such
     * boxes.
     */
    public Sprite(int nx, int ny, int nw, int nh)
    {
        x = nx;
        y = ny;
        width = nw;
        height = nh;
    }

    public Sprite(int nx, int ny, int nw, int nh, int nkind)
    {
        x = nx;
        y = ny;
        width = nw;
        height = nh;
        kind = nkind;
    }

    /**
     * Edges that only touch still count as overlap, because the test is strict `>`. Example:
     * widths 10 at x=0 and x=10 give centers 5 and 15, a distance of 10, and half-width sum 10,
     * which is not greater than 10, so the result is true. Odd sizes round halves down.
     */
    final boolean intersects(Sprite sprite)
    {
        centerX = x + (width >> 1);
        centerY = y + (height >> 1);

        sprite.centerX = sprite.x + (sprite.width >> 1);
        sprite.centerY = sprite.y + (sprite.height >> 1);

        if(Math.abs(centerX - sprite.centerX) > (width >> 1) + (sprite.width >> 1))return false;

        if(Math.abs(centerY - sprite.centerY) > (height >> 1) + (sprite.height >> 1))return false;

        else return true;
    }

    final void drawFrame(Graphics graphics, int frame)
    {
        if(frame == 1)
        {
            // The clip keeps one cell, and the negative image offset slides that cell to (x, y).
            graphics.setClip(x, y, 14, 14);
            graphics.drawImage(MainCanvas.fruitImage, x, y - 2, 20);
        }

        if(frame == 2)
        {
            graphics.setClip(x, y, 15, 14);
            graphics.drawImage(MainCanvas.fruitImage, x - 14, y - 2, 20);
        }

        if(frame == 3)
        {
            graphics.setClip(x, y, 14, 13);
            graphics.drawImage(MainCanvas.fruitImage, x - 29, y - 3, 20);
        }

        if(frame == 4)
        {
            graphics.setClip(x, y, 13, 13);
            graphics.drawImage(MainCanvas.fruitImage, x - 43, y - 3, 20);
        }

        if(frame == 5)
        {
            graphics.setClip(x, y, 9, 16);
            graphics.drawImage(MainCanvas.fruitImage, x - 56, y, 20);
        }
    }

    public final void countPickup()
    {
        // Kinds 4 and 5 are not tallied.
        if(kind == 1)
            kind1Count++;
        if(kind == 2)
            kind2Count++;
        if(kind == 3)
            kind3Count++;
    }

    public final void draw(Graphics graphics)
    {
        if(kind == 1)
        {
            graphics.setClip(x, y, 14, 14);
            graphics.drawImage(MainCanvas.fruitImage, x, y - 2, 20);
        }
        if(kind == 2)
        {
            graphics.setClip(x, y, 15, 14);
            graphics.drawImage(MainCanvas.fruitImage, x - 14, y - 2, 20);
        }

        if(kind == 3)
        {
            graphics.setClip(x, y, 14, 13);
            graphics.drawImage(MainCanvas.fruitImage, x - 29, y - 3, 20);
        }
        if(kind == 4)
        {
            graphics.setClip(x, y, 13, 13);
            graphics.drawImage(MainCanvas.fruitImage, x - 43, y - 3, 20);
        }
        if(kind == 5)
        {
            graphics.setClip(x, y, 9, 16);
            graphics.drawImage(MainCanvas.fruitImage, x - 56, y, 20);
        }
    }

}
