/*
 * Shared constants for the game: four monospace fonts taken from the lcdui Font factory and two
 * fixed integer tables; a class that implements the interface can use these names without
 * qualifying them.
 */
import javax.microedition.lcdui.Font;

public interface GameConstants {

  /**
   * Each font is fetched once, when the interface is initialized; the small pair differs only in
   * style, and the bold fonts only in size.
   */
  public static final Font boldSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
  public static final Font plainSmallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  public static final Font boldLargeFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
  public static final Font boldMediumFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  /**
   * Fourteen rows of fourteen ints; each row's first entry equals its row index, the nonzero
   * entries after it decrease along the row, and rows 0, 12 and 13 have none.
   */
  public static final int[][] dealTable = { {0,0,0,0,0,0,0,0,0,0,0,0,0,0},
  										 	{1,99,0,0,0,0,0,0,0,0,0,0,0,0},
                                            {2,99,85,0,0,0,0,0,0,0,0,0,0,0},
                                            {3,98,79,28,0,0,0,0,0,0,0,0,0,0},
                                            {4,96,68,11,0,0,0,0,0,0,0,0,0,0},
                                            {5,93,52,0,0,0,0,0,0,0,0,0,0,0},
                                            {6,88,34,0,0,0,0,0,0,0,0,0,0,0},
                                            {7,79,14,0,0,0,0,0,0,0,0,0,0,0},
                                            {8,66,0,0,0,0,0,0,0,0,0,0,0,0},
                                            {9,50,0,0,0,0,0,0,0,0,0,0,0,0},
                                            {10,45,0,0,0,0,0,0,0,0,0,0,0,0},
                                            {11,40,0,0,0,0,0,0,0,0,0,0,0,0},
                                            {12,0,0,0,0,0,0,0,0,0,0,0,0,0},
                                            {13,0,0,0,0,0,0,0,0,0,0,0,0,0} };
  /**
   * Same length as dealTable, with values that never decrease, running from 0 up to 99.
   */
  public static final int[] thresholdTable = { 0, 0, 52, 78, 90, 96, 98, 98, 99, 99,99,99,99,99 } ;                                          

}
