/*
 * Tests start-up: the order of the splash screens before the main menu, painting the menu on a
 * 96x65 display, and a descriptor whose trial status stops the game at its own screen.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {

    // Job 1: splash screens 27, 26, 25, then the main menu
    @Test
    public void startShowsTheSplashScreensThenTheMainMenu() throws Exception {
        Hearts hearts = Phone.start(false);
        Vector seen = new Vector();
        // Polls every 5 ms for up to 20 s and records each splash or menu screen the first time it
        // is seen. Before the canvas exists the screen reads 0, which is never recorded.
        for (long end = System.currentTimeMillis() + 20000; !seen.contains(23) && System.currentTimeMillis() < end; Thread.sleep(5)) {
            int screen = hearts.gameCanvas == null ? 0 : hearts.gameCanvas.screen;
            if ((screen >= 25 && screen <= 27 || screen == 23) && !seen.contains(screen)) {
                seen.addElement(screen);
            }
        }
        assertEquals("[27, 26, 25, 23]", seen.toString());
        assertEquals("[New game, Statistics, Highscores, J Diamonds on, Set background, Key help, Rules, About]",
                hearts.gameCanvas.menuItems.toString());
    }

    // On the smallest screen (96x65) the main menu is drawn without the title image, which is not loaded there
    @Test
    public void mainMenuIsDrawnOnTheSmallestScreen() throws Exception {
        GameScreen canvas = Phone.startToMenu(false, "--device", "device/small.xml").gameCanvas;
        assertEquals(96, canvas.getWidth());
        // Paints into an off-screen image of the display's size, so the test passes as long as
        // painting throws nothing.
        canvas.paint(Image.createImage(96, 65).getGraphics());
    }

    // Job 18: the application descriptor says the trial is over
    @Test
    public void trialOverStaysOnItsScreen() throws Exception {
        File jad = File.createTempFile("hearts", ".jad");
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-Name: Hearts\nTrial-Status: Trial over\n");
        writer.close();
        Hearts hearts = Phone.start(false, "--propertiesjad", jad.getPath());
        // Waits a fixed time for start-up instead of polling, then expects the canvas to be held
        // at screen 22.
        Thread.sleep(4000);
        assertEquals(22, hearts.gameCanvas.screen);
        Phone.press("SOFT1");
        assertEquals("[Exit]", hearts.gameCanvas.menuItems.toString());
        // No deck has been dealt, so no game was started from this screen.
        assertNull(hearts.gameCanvas.deck);
    }
}
