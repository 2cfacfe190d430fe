import javax.microedition.lcdui.Graphics;

// TextRenderer handles 2D pixel text drawing (one char at a time).
final class TextRenderer{
	
	// drawText draws a full string at given (x,y) screen position.
	static final void drawText(String text, int x, int y,Graphics g){
    // Glyphs are looked up in lowercase
		text = text.toLowerCase();
		int cnt = text.length();//gets the len of the given string
		
		for(int i = 0; i < cnt; i++)
		{
			char let = text.charAt(i);//gets the current char
			drawChar(let, x, y, g);
			// Each glyph is 8 px wide with 1 px spacing.
			x += 9; // Move right by 8px glyph and 1px spacing
		}
    }
	
	// drawChar draws only ONE character at (x,y) from the font image
	static final void drawChar(char letter,int x, int y,Graphics g) {
		
		// limits the rendering region to just a single 8*8 char region
		g.setClip(x, y, 8, 8);
		
		if(letter < 58)// digits
		{
			// Digits sit first on the sheet: '0' (48) at offset 0 and '9' at offset 72.
			g.drawImage(MainCanvas.fontImage, x - (letter - 48) * 8, y, 20);
		}
		else if(letter < 125)// letters
		{
			// Letters follow the ten digit cells, so 'a' is at 80 and 'c' is at 96. Characters of
			// 125 and above draw nothing.
			g.drawImage(MainCanvas.fontImage, x - (letter -  97) * 8 - 80, y, 20);
		}
		// Resets the clipping to the ENTIRE screen
		g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
	}

}
