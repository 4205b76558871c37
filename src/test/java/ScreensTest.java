import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.MIDletBridge;
import org.junit.Test;

public class ScreensTest {

    static Displayable current(Hearts hearts) {
        return Display.getDisplay(hearts).getCurrent();
    }

    /**
     * Expects a Form whose first item is a StringItem. Any other screen throws ClassCastException.
     */
    static String text(Displayable form) {
        return ((StringItem) ((Form) form).get(0)).getText();
    }

    // Job 14: Key help, Rules and About show their title and text; Back returns to the menu
    @Test
    public void helpScreensShowTheirTextAndGoBack() throws Exception {
        Hearts hearts = Phone.startToMenu(false);
        GameScreen canvas = hearts.gameCanvas;
        String[] items = {"Key help", "Rules", "About"};
        String[] words = {"Right soft key (F2)", "queen of spades 13", "Version 1.0"};
        for (int i = 0; i < items.length; ++i) {
            Phone.menu(canvas, items[i]);
            assertEquals(items[i], current(hearts).getTitle());
            assertTrue(text(current(hearts)).indexOf(words[i]) >= 0);
            Phone.press("SOFT1");
            // Back returns to the same canvas instance, not a new one.
            assertSame(canvas, current(hearts));
            assertEquals(23, canvas.screen);
        }
    }

    // With nothing to undo, the right soft key during play shows Key help, and Back returns to the table
    @Test
    public void keyHelpDuringPlayReturnsToTheTable() throws Exception {
        Hearts hearts = Phone.startToMenu(false);
        GameScreen canvas = hearts.gameCanvas;
        // SOFT1 starts a game, and SOFT2 with nothing to undo opens Key help.
        Phone.press("SOFT1", "SOFT2");
        assertEquals("Key help", current(hearts).getTitle());
        Phone.press("SOFT1");
        assertSame(canvas, current(hearts));
        assertEquals(2, canvas.screen);
    }

    // Job 13: Set background lists the nine themes; the choice changes the theme and its images, also during a game
    @Test
    public void setBackgroundChangesTheTheme() throws Exception {
        Hearts hearts = Phone.startToMenu(false);
        GameScreen canvas = hearts.gameCanvas;
        Phone.menu(canvas, "Set background");
        List list = (List) current(hearts);
        assertEquals(9, list.size());
        assertEquals("Green Waves", list.getString(2));
        assertEquals(4, list.getSelectedIndex());
        // Two steps down from 4 selects 6.
        Phone.press("DOWN", "DOWN", "SELECT");
        assertEquals(6, GameScreen.themeIndex);
        assertSame(canvas, current(hearts));
        assertEquals(23, canvas.screen);
        assertNull(canvas.tableBack);
        assertNotNull(canvas.cardImage);

        Phone.menu(canvas, "New game");
        Phone.press("SOFT1");
        Phone.menu(canvas, "Set background");
        // The list opens on theme 6, and five steps up select 1.
        Phone.press("UP", "UP", "UP", "UP", "UP", "SELECT");
        assertEquals(1, GameScreen.themeIndex);
        // During a game the choice lands on screen 24, and SOFT2 leads back to play on screen 2.
        assertEquals(24, canvas.screen);
        assertNotNull(canvas.tableBack);
        Phone.press("SOFT2");
        assertEquals(2, canvas.screen);
    }

    // Back from the theme list keeps the theme
    @Test
    public void backFromTheThemeListKeepsTheTheme() throws Exception {
        Hearts hearts = Phone.startToMenu(false);
        GameScreen canvas = hearts.gameCanvas;
        Phone.menu(canvas, "Set background");
        Phone.press("DOWN", "SOFT1");
        assertEquals(4, GameScreen.themeIndex);
        assertSame(canvas, current(hearts));
        assertEquals(23, canvas.screen);
    }

    // Job 17: Exit asks Quit Yes/No; No returns, Yes saves and ends the MIDlet
    @Test
    public void exitAsksThenSavesAndEnds() throws Exception {
        Hearts hearts = Phone.startToMenu(false);
        GameScreen canvas = hearts.gameCanvas;
        Phone.press("SOFT2");
        assertEquals(28, canvas.screen);
        Phone.press("SOFT2");
        assertEquals(23, canvas.screen);
        // Changed before Yes, so the next start shows whether Exit saved it.
        GameScreen.bank = 175;
        Phone.press("SOFT2", "SOFT1");
        // The ended MIDlet is no longer the current one.
        assertNotSame(hearts, MIDletBridge.getCurrentMIDlet());
        Phone.startToMenu(true);
        assertEquals(175, GameScreen.bank);
    }
}
