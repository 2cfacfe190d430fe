// TextUtil contains static utility methods for handling and formatting text strings.
final class TextUtil
{
    /**
     * Fixed menu labels; their order defines the item indices.
     */
    static final String[] menuItems = {"Continue", "New Game", "High Scores", "Settings", "Help", "About", "Exit"};
    static final String[] optionItems = {"Sound", "Reset record", "Menu"};

    // Wrap large text to fit the screen
    public static final String[] wrapText(String text)
    {
        // A byte limits the count to 127 lines.
        byte lnCount = 0; // Line index counter
        StringBuffer builder = new StringBuffer(); // Builder instance for word accumulation
        int tWidth = 0; // Total pixel width accumulated for the current line

        // Estimate the number of lines needed based on text pixel width and screen width
        // Add buffer of 100 to ensure sufficient space
        String[] thisStrings = new String[MainCanvas.plainFont.stringWidth(text) / MainCanvas.screenWidth + 100];

        // Iterate through each character in the source text
        for(int i = 0; i < text.length(); i++)
        {
            // Append char to the current word
            if(text.charAt(i) != '#')
            {
                // '#' is never appended, while a space is; each word therefore keeps its trailing
                // space.
                builder.append(text.charAt(i));
            }
            // Handle manual line break character '#'
            else if(text.charAt(i) == '#')
            {
                tWidth = MainCanvas.plainFont.stringWidth(builder.toString()); // Record text width
                // The counter is advanced before writing, so the text before a '#' starts the next
                // line, and after the break tWidth starts at that text's width.
                lnCount++;
                if(thisStrings[lnCount] != null)
                {
                    // Append if line already exists
                    thisStrings[lnCount] += builder.toString();
                }
                else
                {
                    // Else create new line with current word
                    thisStrings[lnCount] = builder.toString();
                }
                builder.delete(0, builder.length()); // Reset builder after line break
            }

            // Handle word wrapping on whitespace, and on the last word at the end of the text
            if(text.charAt(i) == ' ' || i == text.length() - 1)
            {
                // Check if current line's width plus next word width exceeds max screen width minus margin
                if(tWidth + MainCanvas.plainFont.stringWidth(builder.toString()) >= MainCanvas.screenWidth - 10)
                {
                    // Start a new line, reset line width to current word width
                    tWidth = MainCanvas.plainFont.stringWidth(builder.toString());
                    lnCount++;
                    if(thisStrings[lnCount] != null)
                    {
                        // Append to existing line
                        thisStrings[lnCount] += builder.toString();
                    }
                    else
                    {
                        thisStrings[lnCount] = builder.toString();
                    }
                }
                else
                {
                    // Current word fits on current line
                    tWidth += MainCanvas.plainFont.stringWidth(builder.toString()); // Add word width to total
                    if(thisStrings[lnCount] != null)
                    {
                        // Append word to current line
                        thisStrings[lnCount] += builder;
                    }
                    else
                    {
                        // Start new line with this word
                        thisStrings[lnCount] = builder.toString();
                    }
                }
                builder.delete(0, builder.length()); // Clear word builder for next word
            }
        }
        return thisStrings; // Return array of wrapped lines
    }
}
