/*
 * Runs the application shell of a Hearts card game. It creates the GameScreen canvas and drives
 * startup on its own thread, stepping the canvas through splash screens and then the main menu. It
 * shows help, pause and background-choice screens as LCDUI forms and lists, and sends the player
 * back to a canvas screen afterwards. It saves and loads statistics and the game in progress
 * through a shared static record store. Record 1 holds what lasts from game to game and record 2
 * the current game. saveState leaves the store open, so closeStore must follow it, while loadState
 * closes the store itself.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Serves as the command listener for its own forms and list, and as the Runnable for the startup
 * thread.
 */
public class Hearts extends MIDlet implements CommandListener, Runnable {
    // ============================================================================
    // Instance Variables - Screens and Save Store
    // ============================================================================
    public static boolean colorDisplay = true;
    private static RecordStore store = null;     // Save store, open while saving or loading
    public GameScreen gameCanvas = null;
    public String background = "m";              // "m" while in the menus, "g" in a game
    private Display display = null;
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private List themeList = null;
    private int textReturnScreen = 0;            // Canvas screen a text screen goes back to

    private static final String STORE_NAME = "Hearts";
    /**
     * The two arrays run in parallel and are indexed by GameScreen.themeIndex. Index 2 shows
     * "Green Waves" and loads "/greenwaves_card.png".
     */
    private static final String[] THEME_NAMES = {"Water", "Pattern", "Green Waves", "Green", "Blue", "Purple", "Red", "Orange", "Yellow"};
    private static final String[] THEME_FILES = {"water", "pattern", "greenwaves", "green", "blue", "purple", "red", "orange", "yellow"};

    private static final String KEY_HELP = "Left soft key (F1): Options during play, Select in the menus, Yes; "
            + "Back on this screen and on the background list.\n"
            + "Right soft key (F2): Back, No, Exit on the main menu; during play Undo, or this help when there is nothing to undo.\n"
            + "Joystick (arrows) up/down or 2/8: move in the menus. Joystick press (Enter): select, choose a background.\n"
            + "Joystick left/right or 4/6: choose a card.\n"
            + "# or 2 or joystick press: mark a card to pass; 5: clear the marks.\n"
            + "* or 8: pass the three marked cards; continue after the round score.\n"
            + "* or # or 2 or 8: play the chosen card.";
    private static final String RULES = "Each player is dealt 13 cards and passes three of them: to West, then East, then North, "
            + "then there is no pass, and again.\n"
            + "The 2 of clubs leads the first trick. Follow suit if you can; the highest card of the suit led takes the trick "
            + "and leads the next. No heart or queen of spades may be played on the first trick, and no heart may be led "
            + "before hearts are broken.\n"
            + "Each heart taken counts 1 point, the queen of spades 13, and the jack of diamonds -10 while J Diamonds is on. "
            + "Taking all hearts and the queen of spades shoots the moon: 26 points for each other player.\n"
            + "The game ends when a total reaches 100, and the lowest total wins; a tie plays on.\n"
            + "Vegas bank: a game costs $50, a win pays $200, and a broke bank is reset.";
    private static final String ABOUT = "Hearts\nVersion 1.0";

    // ============================================================================
    // MIDlet Life Cycle
    // ============================================================================
    protected void startApp() {
        // A restart after a pause reuses the existing canvas, so the game held in memory survives.
        if (this.gameCanvas != null) {
            this.display.setCurrent(this.gameCanvas);
            return;
        }
        this.display = Display.getDisplay(this);
        colorDisplay = this.display.isColor();
        // A missing Trial-Status application property becomes an empty string, so GameScreen never
        // receives null.
        String trialStatus = this.getAppProperty("Trial-Status");
        if (trialStatus == null) {
            trialStatus = "";
        }
        this.gameCanvas = new GameScreen(this, this.display, trialStatus);
        this.display.setCurrent(this.gameCanvas);
        if (this.gameCanvas.screen != 22) {      // the trial-over screen stays
            new Thread(this).start();
        }
    }

    // Splash screens, loading the saved data, then the main menu
    public void run() {
        // Each step paints synchronously and then sleeps: the three splash screens hold one second
        // each, and screens 19 and 23 wait only for their paint. Running on a separate thread
        // keeps these sleeps off the UI.
        this.showScreen(27, 1000);
        this.showScreen(26, 1000);
        this.showScreen(25, 1000);
        this.showScreen(19, 0);
        this.showScreen(23, 0);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Nothing is saved before the saved data are loaded, nor on the trial-over screen
        if (this.gameCanvas == null || this.gameCanvas.deck == null) {
            return;
        }
        // A repaint on a canvas that is not shown does not paint, so behind a form the save is
        // done directly rather than through screen 20.
        if (this.gameCanvas.isShown()) {
            // The current screen is recorded before it is overwritten with 20.
            this.gameCanvas.previousScreen = this.gameCanvas.screen;
            this.showScreen(20, 0);      // saveState, then closeStore
        } else {
            try {
                this.saveState();        // as screen 20 does, behind a text screen or the theme list
                closeStore();
            } catch (Exception e) {
            }
        }
    }

    public void quit() {
        // State is saved before the application manager is told the MIDlet is gone.
        this.destroyApp(true);
        this.notifyDestroyed();
    }

    /**
     * serviceRepaints blocks until the paint has finished. Work a screen does while painting, such
     * as saving on screen 20, is therefore complete before the sleep and before the method
     * returns.
     */
    private void showScreen(int screen, int ms) {
        this.gameCanvas.screen = screen;
        this.gameCanvas.repaint();
        this.gameCanvas.serviceRepaints();
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Returns null when the resource cannot be read, and callers store that null directly in the
     * canvas image fields.
     */
    public Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            System.out.println("Image IO " + e.toString() + "\n");
            return null;
        }
    }

    // ============================================================================
    // Screens - Help Texts, Pause and Backgrounds
    // ============================================================================
    public void openHelpScreen(String title, int screen) {
        // Only an exact "Key help" or "Rules" title picks those texts; any other title shows
        // ABOUT.
        String text = ABOUT;
        if (title.compareTo("Key help") == 0) {
            text = KEY_HELP;
        } else if (title.compareTo("Rules") == 0) {
            text = RULES;
        }
        this.showText(title, text, screen);
    }

    public void showPause(String text) {
        // Back from the pause form returns to whatever screen the canvas was on.
        this.showText("Pause", text, this.gameCanvas.screen);
    }

    private void showText(String title, String text, int screen) {
        Form form = new Form(title);
        form.append(text);
        form.addCommand(this.backCommand);
        form.setCommandListener(this);
        // Only one return screen is kept, so opening a second text form replaces the first one's
        // target.
        this.textReturnScreen = screen;
        this.display.setCurrent(form);
    }

    public void showBackgroundList() {
        // The list is rebuilt each time with the current theme preselected. In an IMPLICIT list a
        // selection arrives as List.SELECT_COMMAND.
        this.themeList = new List("Set background", List.IMPLICIT, THEME_NAMES, null);
        this.themeList.setSelectedIndex(GameScreen.themeIndex, true);
        this.themeList.addCommand(this.backCommand);
        this.themeList.setCommandListener(this);
        this.display.setCurrent(this.themeList);
    }

    public void commandAction(Command command, Displayable displayable) {
        GameScreen canvas = this.gameCanvas;
        // Identity with themeList tells the list apart from text forms; every other displayable is
        // treated as a text form.
        if (displayable == this.themeList) {
            if (command == List.SELECT_COMMAND) {
                int theme = this.themeList.getSelectedIndex();
                GameScreen.themeIndex = theme;
                // tableBack is cleared first, so a theme without a table image does not keep the
                // previous one.
                canvas.tableBack = null;
                // Only themes indexed below themeImageLimit have a table background file.
                if (theme < GameScreen.themeImageLimit) {
                    canvas.tableBack = this.loadImage("/" + THEME_FILES[theme] + "_back.png");
                }
                canvas.cardImage = this.loadImage("/" + THEME_FILES[theme] + "_card.png");
                canvas.altCardImage = this.loadImage("/" + THEME_FILES[theme] + "_card2.png");
            }
            // back to the menu it came from, as the canvas's own sub-screens go back
            canvas.screen = canvas.previousScreen;
            canvas.previousScreen = canvas.screenBeforeMenu;
        } else {
            // Back on a text form returns to the screen recorded by showText.
            canvas.screen = this.textReturnScreen;
        }
        this.display.setCurrent(canvas);
    }

    // ============================================================================
    // Save Store - record 1: what lasts from game to game, record 2: the game
    // ============================================================================
    public void saveState() throws Exception {
        // loadState reads record 1 in exactly this field order, so the two methods must be changed
        // together.
        GameScreen canvas = this.gameCanvas;
        // The store is created if absent and left open; the caller closes it with closeStore.
        store = RecordStore.openRecordStore(STORE_NAME, true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(GameScreen.bank);
        out.writeInt(canvas.gamesWon);
        out.writeInt(canvas.gamesLost);
        out.writeInt(canvas.winStreak);
        out.writeInt(canvas.highlightIndex);
        out.writeInt(GameScreen.themeIndex);
        out.writeBoolean(canvas.jackDiamondsOn);
        out.writeInt(canvas.scoreValues.size());
        for (int i = 0; i < canvas.scoreValues.size(); ++i) {
            out.writeUTF(canvas.scoreValues.elementAt(i).toString());
            out.writeUTF(canvas.scoreDates.elementAt(i).toString());
        }
        // Record 1 is stored before reset so the same buffer can be reused for record 2.
        this.putRecord(1, bytes);
        // When no game is in progress, nothing more is written and record 2 is stored with zero
        // bytes.
        bytes.reset();
        // A game is in progress once one was started or continued (it added "View score"), or while one waits for "Continue"
        if (canvas.menuItems.contains("View score") || canvas.menuItems.contains("Continue")) {
            // The round score screen has added the round's points and counted the turn when it was painted
            int[] points = new int[4];
            int turnCounter = canvas.turnCounter;
            // Screen 4 has already added the round's points and counted the turn. Subtracting
            // roundPoints and going back one turn saves the state from before that paint, so a
            // reloaded score screen counts the round only once. Example: a total of 22 with 22
            // round points is saved as 0.
            if (canvas.returnScreen == 4) {
                points = canvas.roundPoints();
                --turnCounter;
            }
            out.writeInt(canvas.returnScreen);
            out.writeInt(turnCounter);
            out.writeInt(canvas.leader);
            out.writeInt(canvas.trickPos);
            out.writeBoolean(canvas.heartsBroken);
            out.writeBoolean(canvas.firstDeal);
            // For each player the record holds the score, hand, won cards, passed cards, played
            // card and last-trick card.
            for (int p = 0; p < 4; ++p) {
                out.writeInt(canvas.scores[p] - points[p]);
                this.writeCards(out, canvas.hands[p]);
                this.writeCards(out, canvas.wonCards[p]);
                this.writeCards(out, canvas.passedCards[p]);
                this.writeCard(out, canvas.playedCards[p]);
                this.writeCard(out, canvas.lastTrick[p]);
            }
            // seenCards (15 values) and voidSuits (4 players) are interleaved suit by suit.
            for (int suit = 0; suit < 4; ++suit) {
                for (int v = 0; v < 15; ++v) {
                    out.writeInt(canvas.seenCards[suit][v]);
                }
                for (int p = 0; p < 4; ++p) {
                    out.writeInt(canvas.voidSuits[suit][p]);
                }
            }
        }
        this.putRecord(2, bytes);
    }

    public void loadState() throws Exception {
        GameScreen canvas = this.gameCanvas;
        store = RecordStore.openRecordStore(STORE_NAME, true);
        try {
            // getRecord fails on an empty store with a RecordStoreException, which propagates
            // after the finally block closes the store.
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            GameScreen.bank = in.readInt();
            canvas.gamesWon = in.readInt();
            canvas.gamesLost = in.readInt();
            canvas.winStreak = in.readInt();
            canvas.highlightIndex = in.readInt();
            GameScreen.themeIndex = in.readInt();
            canvas.jackDiamondsOn = in.readBoolean();
            // The menu label is changed to match the saved flag. This expects "J Diamonds on" to
            // be present in menuItems.
            if (!canvas.jackDiamondsOn) {
                canvas.menuItems.setElementAt("J Diamonds off", canvas.menuItems.indexOf("J Diamonds on"));
            }
            // The saved count is read first, and then that many value and date pairs follow.
            for (int n = in.readInt(); n > 0; --n) {
                canvas.scoreValues.addElement(in.readUTF());
                canvas.scoreDates.addElement(in.readUTF());
            }
            // MIDP returns null for a zero-length record. When no game was saved, loading stops
            // here with the statistics already applied and no "Continue" item added.
            byte[] game = store.getRecord(2);
            if (game == null) {
                throw new RecordStoreException("No game saved");
            }
            in = new DataInputStream(new ByteArrayInputStream(game));
            canvas.returnScreen = in.readInt();
            canvas.turnCounter = in.readInt();
            canvas.leader = in.readInt();
            canvas.trickPos = in.readInt();
            canvas.heartsBroken = in.readBoolean();
            canvas.firstDeal = in.readBoolean();
            canvas.playerTurn = canvas.firstDeal;    // both stay true until the first trick starts
            for (int p = 0; p < 4; ++p) {
                canvas.scores[p] = in.readInt();
                canvas.hands[p] = this.readCards(in);
                canvas.wonCards[p] = this.readCards(in);
                canvas.passedCards[p] = this.readCards(in);
                canvas.playedCards[p] = this.readCard(in);
                canvas.lastTrick[p] = this.readCard(in);
            }
            for (int suit = 0; suit < 4; ++suit) {
                for (int v = 0; v < 15; ++v) {
                    canvas.seenCards[suit][v] = in.readInt();
                }
                for (int p = 0; p < 4; ++p) {
                    canvas.voidSuits[suit][p] = in.readInt();
                }
            }
            // "Continue" is offered only for a restored game. Its presence also makes saveState
            // keep saving that game.
            canvas.menuItems.insertElementAt("Continue", 0);
            canvas.screen = 25;      // the splash stays until run() opens the main menu
        } finally {
            closeStore();
        }
    }

    public void resumeGame() {
        // Returns the canvas to the screen the saved or interrupted game stood on.
        this.gameCanvas.screen = this.gameCanvas.returnScreen;
    }

    /**
     * The method is static and resets the store to null, so a second call does nothing.
     */
    public static void closeStore() throws RecordStoreException {
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
    }

    private void putRecord(int id, ByteArrayOutputStream bytes) throws RecordStoreException {
        byte[] data = bytes.toByteArray();
        // Record IDs in a new store are handed out from 1 upward, and records 1 and 2 are always
        // written in that order. On an empty store, saving record 1 adds ID 1 and record 2 then
        // adds ID 2; later saves overwrite them with setRecord.
        if (store.getNumRecords() < id) {
            store.addRecord(data, 0, data.length);
        } else {
            store.setRecord(id, data, 0, data.length);
        }
    }

    // A card is stored by its CardDeck.cardsByName key, "" for none
    private void writeCard(DataOutputStream out, Vector card) throws IOException {
        if (card == null) {
            out.writeUTF("");
        } else {
            // The key joins rank and suit, so "Q" and "spades" give "Qspades".
            out.writeUTF(this.gameCanvas.deck.getRank(card) + this.gameCanvas.deck.getSuit(card));
        }
    }

    private void writeCards(DataOutputStream out, Vector cards) throws IOException {
        // The card count is written first so readCards knows how many entries follow.
        out.writeInt(cards.size());
        for (int i = 0; i < cards.size(); ++i) {
            this.writeCard(out, (Vector) cards.elementAt(i));
        }
    }

    private Vector readCard(DataInputStream in) throws IOException {
        // Returns the deck's own Vector stored under that key in cardsByName.
        return (Vector) CardDeck.cardsByName.get(in.readUTF());
    }

    private Vector readCards(DataInputStream in) throws IOException {
        // The capacity of 13 fits a full hand, and the Vector grows if more cards are read.
        Vector cards = new Vector(13);
        for (int n = in.readInt(); n > 0; --n) {
            cards.addElement(this.readCard(in));
        }
        return cards;
    }
}
