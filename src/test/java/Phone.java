import java.io.File;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

// Runs Hearts headless in MicroEmulator inside the test's JVM, on the game's device descriptor, and presses its buttons
public class Phone {

    // Starts Hearts as a phone would start it, with the statics of a fresh VM; the store is kept or emptied
    public static Hearts start(boolean keepStore, String... options) throws Exception {
        // The last MIDlet quits first so its destroyApp saves before a new one starts.
        if (MIDletBridge.getCurrentMIDlet() instanceof Hearts) {
            ((Hearts) MIDletBridge.getCurrentMIDlet()).quit();      // the last one leaves first
        }
        if (!keepStore) {
            // Deleting this directory empties the file record store, as on a fresh install.
            delete(new File(System.getProperty("user.home"), ".microemulator"));
        }
        // The JVM is shared by every test, so statics left by an earlier test are reset here.
        GameScreen.bank = 200;
        GameScreen.themeIndex = 4;
        GameScreen.winnerIndex = 0;
        Vector args = new Vector();
        // With the system class loader, the statics and classes the test uses are the game's own.
        args.addElement("--usesystemclassloader");
        args.addElement("--rms");
        args.addElement("file");
        args.addElement("--device");
        args.addElement("device/hearts.xml");
        for (int i = 0; i < options.length; ++i) {
            args.addElement(options[i]);
        }
        args.addElement("Hearts");
        String[] all = new String[args.size()];
        args.copyInto(all);
        Headless.main(all);
        return (Hearts) MIDletBridge.getCurrentMIDlet();
    }

    // Starts Hearts and waits for the main menu after the splash screens
    public static Hearts startToMenu(boolean keepStore, String... options) throws Exception {
        Hearts hearts = start(keepStore, options);
        // The splash takes about 3 seconds, so 20 is a generous limit.
        long end = System.currentTimeMillis() + 20000;
        while (hearts.gameCanvas == null || hearts.gameCanvas.screen != 23) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no main menu");
            }
            Thread.sleep(50);
        }
        idle();
        return hearts;
    }

    // Presses and releases each named button of the device (SOFT1, SOFT2, UP, LEFT, SELECT, 0-9, ASTERISK, POUND...)
    public static void press(String... names) throws Exception {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (int i = 0; i < names.length; ++i) {
            input.buttonPressed(button(names[i]), '\0');
            input.buttonReleased(button(names[i]), '\0');
            idle();
        }
    }

    // Waits until the display has handled every key, command and paint sent so far, or the MIDlet has left
    // (twice: a key's handler queues its repaint behind the first wait)
    public static void idle() throws Exception {
        for (int i = 0; i < 2; ++i) {
            Object midlet = MIDletBridge.getCurrentMIDlet();
            CountDownLatch done = new CountDownLatch(1);
            // callSerially runs after the events already queued, so the latch falls once they are
            // handled.
            Display.getDisplay((MIDlet) midlet).callSerially(done::countDown);
            long end = System.currentTimeMillis() + 60000;
            // The wait also ends if the MIDlet was replaced or destroyed, since its queue may
            // never drain.
            while (!done.await(100, TimeUnit.MILLISECONDS) && MIDletBridge.getCurrentMIDlet() == midlet) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("the display did not finish");
                }
            }
        }
    }

    // Presses the buttons and returns the first message the game shows for the last one
    public static String message(GameScreen canvas, String... names) throws Exception {
        // names must hold at least one button.
        String[] first = new String[names.length - 1];
        System.arraycopy(names, 0, first, 0, first.length);
        press(first);
        J2SEButton button = button(names[names.length - 1]);
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        input.buttonPressed(button, '\0');
        input.buttonReleased(button, '\0');
        String text = null;
        // statusText is polled while the key is being handled, not after idle. It gives null if
        // nothing is shown within 5 seconds.
        for (long end = System.currentTimeMillis() + 5000; text == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            text = canvas.statusText;
        }
        idle();
        return text;
    }

    // Starts Hearts and chooses New game on the main menu
    public static GameScreen newGame() throws Exception {
        GameScreen canvas = startToMenu(false).gameCanvas;
        // On a fresh main menu the left soft key selects New game.
        press("SOFT1");
        return canvas;
    }

    // Moves to the named item of the menu on the screen and selects it with the left soft key
    public static void menu(GameScreen canvas, String item) throws Exception {
        // The item must be in the menu, or this loop never ends.
        while (!canvas.menuItems.elementAt(canvas.menuIndex).equals(item)) {
            press("DOWN");
        }
        press("SOFT1");
    }

    // Chooses the named card of your hand (rank and suit, "10hearts", "Qspades") with the joystick
    public static void choose(GameScreen canvas, String name) throws Exception {
        int index = canvas.hands[0].indexOf(card(name));
        while (canvas.selectedCard != index) {
            press(canvas.selectedCard < index ? "RIGHT" : "LEFT");
        }
    }

    // Chooses and plays the named card
    public static void play(GameScreen canvas, String name) throws Exception {
        choose(canvas, name);
        press("POUND");
    }

    public static Vector card(String name) {
        return (Vector) CardDeck.cardsByName.get(name);
    }

    public static Vector cards(String... names) {
        Vector cards = new Vector();
        for (int i = 0; i < names.length; ++i) {
            cards.addElement(card(names[i]));
        }
        return cards;
    }

    // Deals the named cards to You (sorted, as the game keeps them) and the rest of the deck in turn to West, North and East
    public static void deal(GameScreen canvas, String... yours) {
        Vector rest = new Vector();
        String[] ranks = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "A"};
        for (int s = 0; s < 4; ++s) {
            for (int r = 0; r < 13; ++r) {
                Vector card = card(ranks[r] + GameScreen.SUITS[s]);
                // The cards You hold are left out, so each card is dealt exactly once.
                if (!cards(yours).contains(card)) {
                    rest.addElement(card);
                }
            }
        }
        canvas.hands[0] = canvas.deck.sortBySuits(cards(yours), GameScreen.SUITS);
        for (int p = 1; p < 4; ++p) {
            canvas.hands[p] = new Vector();
        }
        // With 13 cards for You, the other 39 go round West, North, East, 13 each, and the first
        // of them goes to West.
        for (int i = 0; i < rest.size(); ++i) {
            canvas.hands[1 + i % 3].addElement(rest.elementAt(i));
        }
    }

    private static J2SEButton button(String name) {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton button = (J2SEButton) e.nextElement();
            if (button.getName().equals(name)) {
                return button;
            }
        }
        // An unknown button name fails the test here, not deep in the emulator.
        throw new AssertionError("no button " + name);
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles gives null for a plain file or a missing directory, which ends the recursion.
        for (int i = 0; files != null && i < files.length; ++i) {
            delete(files[i]);
        }
        file.delete();
    }
}
