/*
 * Builds all fifteen rounds, levels 1 to 5 with rounds 1 to 3, through startLevel. Each of the
 * three loaded grids is checked against the counters GameBoard derives from it: cells of 5 against
 * segmentCounts, and cells of 2 plus 7 against segmentSizes. Cells of 6, -6, 7 and 9 are capped in
 * each grid.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelsTest
{
    /**
     * Counts the cells equal to value over a fixed grid of 13 rows by 11 columns.
     */
    private static int count(int grid[][], int value)
    {
        int n = 0;
        for (int row = 0; row < 13; row++)
        {
            for (int col = 0; col < 11; col++)
            {
                n += grid[row][col] == value ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void eachOfTheFifteenRoundsAgreesWithItsCode()
    {
        MainCanvas canvas = Phone.start();

        for (int level = 1; level <= 5; level++)
        {
            for (int round = 1; round <= 3; round++)
            {
                String where = "level " + level + " round " + round;
                GameScreen.level = level;
                GameScreen.roundNumber = round;
                canvas.playScreen.startLevel(round);

                int layers[][][] = {LevelLoader.mainGrid, LevelLoader.secondGrid, LevelLoader.thirdGrid};
                int fruits = 0, blocks = 0;
                for (int layer = 0; layer < 3; layer++)
                {
                    int grid[][] = layers[layer];
                    assertEquals(where, GameBoard.segmentCounts[layer], count(grid, 5));
                    assertEquals(where, GameBoard.segmentSizes[layer], count(grid, 2) + count(grid, 7));
                    assertTrue(where, count(grid, 6) <= 1 && count(grid, -6) <= 1 && count(grid, 7) <= 2 && count(grid, 9) <= 2);
                    // A layer whose item slot is enabled must hold exactly one cell of 6.
                    if (GameScreen.items.enabledSlots[layer] != 0)
                    {
                        assertEquals(where, 1, count(grid, 6));
                    }
                    fruits += GameBoard.segmentCounts[layer];
                    blocks += GameBoard.segmentSizes[layer];
                }
                assertEquals(where, GameScreen.fruitCount, fruits);
                // Level 5 rounds have 12 fruit in all, and every other round has 8.
                assertEquals(where, level == 5 ? 12 : 8, fruits);
                // Round 1 of level 1 keeps the platform count the last game left, as low as 4.
                assertTrue(where, blocks <= (level == 1 ? 4 : GameScreen.platformCount));
                // targetStage counts from 1, so it is lowered by one to index the layers array,
                // and that layer holds the single cell of 8.
                assertEquals(where, 1, count(layers[GameBoard.targetStage - 1], 8));
                // Only level 5 puts any cell of 5 in the third grid.
                assertEquals(where, level == 5, count(LevelLoader.thirdGrid, 5) > 0);
            }
        }
        // The bonus stages after level 1 and level 2 keep the codes of their round 3.
        assertTrue(Integer.parseInt(GameScreen.items.codes[2].substring(7, 8)) <= 4);
        // Character 7 of codes entries 2 and 5 must be a digit of at most 4.
        assertTrue(Integer.parseInt(GameScreen.items.codes[5].substring(7, 8)) <= 4);
    }
}
