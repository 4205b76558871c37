/*
 * Runs a four-seat Hearts game on a MIDP Canvas. A single integer screen value selects what paint
 * draws and how keyPressed reacts, covering the menus, card passing, trick play, round scores,
 * statistics and highscore lists. The human sits at seat 0, and three computer seats choose their
 * passes in selectPassCards, their leads in chooseCard and their follows in chooseFollowCard. All
 * of these share state fields (hands, passedCards, playedCards, lastTrick, prevTrick, wonCards,
 * seenCards, voidSuits) that the play, undo, scoring and AI methods read and change. Play advances
 * inside paint and keyPressed, which call pause to force a repaint and sleep, while a separate
 * thread flashes the cards picked for passing.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends Canvas implements GameConstants, Runnable {
    // ============================================================================
    // Instance Variables - Application State
    // ============================================================================
    private final Hearts midlet;
    private final Display display;
    /**
     * Compared once in the constructor. The text "Trial over" sends the canvas to screen 22
     * without building the menu, loading images or computing the layout metrics.
     */
    private final String trialStatus;
    /**
     * Every card query in the class goes through this object: suit, value, rank text, face images,
     * sorting and searching. It must therefore exist before any drawing or play. resetGame
     * replaces it with a fresh, undealt deck for each deal.
     */
    protected CardDeck deck;            // Main deck for drawing/dealing
    protected boolean active = true;
    /**
     * A position in hands[0]. keyPressed wraps it around the hand, playSelectedCard and
     * passSelectedCards reset it to -1, and drawTable draws that card inverted.
     */
    protected int selectedCard = -1;    // Currently selected card index (-1 = none)
    /**
     * While this is non-null on a game or menu screen, paint draws it in a message box. pause
     * clears it, together with subText, extraText and statusTitle, after its sleep. A non-null
     * value also stops paint from starting the computer seats and makes the back key do nothing on
     * the play screens.
     */
    protected String statusText = null;
    protected String subText = null;
    protected String extraText = "";
    protected String statusTitle = null;
    /**
     * Title and lines of the centred prompt drawn by drawPassPrompt. drawTable fills them on the
     * pass screen, and startTrick uses them for the two-of-clubs reminder. On screen 3 a non-null
     * passTitle is drawn instead of the trick, and playSelectedCard clears it before checking a
     * card.
     */
    protected String passTitle = null;
    protected String passLine1 = null;
    protected String passLine2 = null;
    protected String passLine3 = null;
    protected String hintText = null;
    protected boolean paused = false;
    /**
     * The score screen is painted many times. This flag lets drawRoundScores add a round's points
     * and advance turnCounter only once. resetGame clears it for the next round.
     */
    protected boolean roundEnded = false;
    /**
     * Stays true until startTrick handles the opening trick of a deal, which must begin with the
     * two of clubs. Undoing the pass sets it back to true.
     */
    public boolean firstDeal = true;
    /**
     * Index into menuItems of the highlighted entry. The up and down menu keys wrap it at both
     * ends.
     */
    public int menuIndex = 0;
    /**
     * keyPressed finds a menu action by comparing the entry's text, so any change of label must be
     * matched there. View score, View last hand, Undo, Exit and Continue are inserted or removed
     * at run time, which moves the entries after them.
     */
    public Vector menuItems = new Vector(10);
    /**
     * Highscore banks stored as decimal strings, highest first. scoreDates holds the matching date
     * at the same position, and recordScore always inserts into both lists together.
     */
    public Vector scoreValues = new Vector();
    public Vector scoreDates = new Vector();
    private String pendingText = "";
    /**
     * When true, the in-game menu hides its right soft key. Choosing New game there also starts a
     * deal at once, without the confirmation text.
     */
    public boolean hasSavedGame = false;
    /**
     * The screen that the back key returns to from the in-game menu (24), and that a 96-wide undo
     * returns to. It is set whenever play moves to the pass, trick, score or start screen.
     */
    public int returnScreen = 0;
    public int gamesWon = 0;
    public int gamesLost = 0;
    public int winStreak = 0;
    /**
     * Position in the highscore list of the entry recorded in this session; 5 means there is none.
     * finishHand replaces that entry when a later bank is higher.
     */
    public int highlightIndex = 5;
    public boolean showRules = false;
    public static String blankText = "";
    /**
     * The player's money. Each new game takes a 50 stake, a won game adds 200, and a bank of
     * exactly 0 is reset to 150 at the next stake. It is static and is shown on the statistics
     * screen.
     */
    public static int bank = 200;
    /**
     * The seat with the lowest total when a game ends, written by drawRoundScores. With a tie it
     * is the last of the tied seats. finishHand counts the game as won only when this is 0.
     */
    public static int winnerIndex = 0;
    /**
     * paint and keyPressed branch on this integer. For example, 2 is the pass and 3 trick play, 4
     * the round scores and 5 the last trick, 23 and 24 the two menus. 28 and 29 are the quit and
     * new-game prompts, 90 to 92 the highscore, statistics and score lists, and 25 to 27 the
     * splash images.
     */
    protected int screen = 1;                 // Current screen

    int previousScreen = 0;         // Previous screen for back navigation
    /**
     * Forms a two-step history with previousScreen. Opening a list screen from the menu stores the
     * play screen here and the menu in previousScreen. The back key then restores them in that
     * order.
     */
    int screenBeforeMenu = 0;       // Screen before entering menu
    int speed = 2;
    boolean waiting = false;
    boolean handOver = false;       // Game result shown on the score screen
    boolean repaintRequested = false; // Request repaint from animation
    Vector pendingMoves = new Vector();
    public String loadingText = "";   // Text shown on the loading screen
    /**
     * Only hands[0] is re-sorted in this class, by the SUITS order, after each change. The
     * computer hands keep the order in which cards were added.
     */
    protected Vector[] hands = new Vector[4];  // Player hands [0=you, 1=west, 2=north, 3=east]
    /**
     * Indexed by the receiving seat: passedCards[i] holds the three cards passed to seat i, and
     * keyPressed then adds them to hands[i]. The lists stay filled for the rest of the round,
     * because the pass undo and the AI's heart play read them.
     */
    protected Vector[] passedCards = new Vector[4];  // Cards passed to each player
    public static final String[] PLAYER_NAMES = {"You", "West", "North", "East"};
    private static final String[] SHORT_NAMES = {"You", "W", "N", "E"};
    /**
     * recordCard marks a card only when its trick is complete, so cards still lying in the current
     * trick count as unseen. The first index is the suit index from getSuitIndex, the second the
     * card's value.
     */
    public int[][] seenCards = new int[4][15];    // 1 = card already played, by suit and value
    /**
     * The code indexes this as [suit][seat]. playCard increases an entry when a seat does not
     * follow the led suit, and the trick undo decreases it. suitStrength and countVoids count the
     * seats with a positive entry.
     */
    public int[][] voidSuits = new int[4][4];     // Times each player failed to follow each suit
    /**
     * drawRoundScores advances it once per round, and finishHand resets it to 0. Its value modulo
     * 4 picks the pass: 0 to the next seat (West for you), 1 to the previous seat (East), 2 across
     * (North), 3 no pass.
     */
    public int turnCounter;           // Round counter for passing direction
    private Image backImage = null;           // Menu background image
    private Image wordsImage = null;          // Menu title image
    public Image tableBack = null;             // Table background image
    public Image cardImage = null;             // Card back image (side stacks)
    public Image altCardImage = null;          // Alternate card image (top row)
    public static int themeImageLimit = 3;    // Themes with table images (0-2), color-only from here
    public static int themeIndex = 4;         // Current color theme (4 = blue default)

    public static final String[] SUITS = {"clubs", "diamonds", "spades", "hearts"};

    public boolean heartsBroken;      // True if hearts have been broken
    public int leader = 0;            // Current trick leader (0-3)
    public int lastWinner = 4;        // Previous trick winner (4=none, for undo)
    public int previousLeader = 0;    // Previous trick leader (for undo)
    /**
     * trickPos % 4 is the seat about to play; it counts on from the leader, so a multiple of 4
     * means seat 0 plays next. Example: leader 2 gives trickPos 3, East plays, trickPos becomes 4
     * and the loop stops for you.
     */
    public int trickPos = 0;          // Next seat to play in the current trick
    public boolean playerTurn = true; // True if player's turn
    /**
     * Keys are positions in the re-sorted hand. On the trick screen, the first cursor move while
     * the hand is still full clears them.
     */
    private Hashtable selectedToPass = new Hashtable(3);  // Hand positions of cards received in the pass
    public Vector[] playedCards = new Vector[4];   // Cards played this trick
    public Vector[] lastTrick = new Vector[4];     // Previous trick (for undo)
    public Vector[] prevTrick = new Vector[4];     // Trick before last (for undo)
    public int[] scores = new int[4];             // Game totals for each player
    public Vector[] wonCards = new Vector[4];      // Cards won by each player
    /**
     * The number of pixels by which the font's "10" is narrower than 14; drawTable sets it. The
     * card drawers use it to shift ranks and to choose between the text "10" and drawTenMark.
     */
    private int tenOffset = 0;
    private boolean passing = false;          // True while the cards selected to pass blink
    private boolean drawingHand = false;      // True while drawing hand (blocks animation)
    private volatile Thread animThread = null;  // Animation thread for card blinking
    private volatile int animStep = 0;
    private volatile int blinkState = 0;           // Current blink phase (0 = off)
    private volatile int blinkLevel = 0;           // Phase used when the blink is on
    /**
     * Keys are positions in hands[0]. keyPressed allows at most three, and passSelectedCards reads
     * only the keys.
     */
    private Hashtable selectedCards = new Hashtable(3);  // Cards selected for passing
    public boolean viewingLastHand = false;   // True when viewing last trick
    protected boolean undoPossible = false;       // True if undo is available
    public boolean moveDone = false;
    protected int undoState = 0;     // 0=none, 1=undo pass, 2=undo trick
    protected boolean roundStarted = false;
    /**
     * When true, the jack of diamonds takes 10 points off the round score of the seat that won it,
     * and the computer seats try to keep or win it. The menu toggles it.
     */
    public boolean jackDiamondsOn = true;
    /**
     * When true, playCard also marks hearts as broken as soon as the queen of spades (suit 0,
     * value 12) is played.
     */
    public boolean queenBreaks = false;
    /**
     * These layout metrics are static and shared by all instances. The constructor overwrites them
     * from the canvas size, so the initial values apply only before it runs.
     */
    private static int gap = 3;
    private static int cardSpacing = 9;
    private static int sideOffset = 1;
    private static int rowHeight = 12;
    private static int cardHeight = 23;
    /**
     * The layout profile set by the constructor: exactly 176 by 208 gives 7650, exactly 96 by 65
     * gives 30, and any other size gives 7210. Many drawing branches compare against these values.
     */
    public static int deviceModel = 30;
    public static int bottomGap = 12;
    public static int cardWidth = 17;
    private static int tableHeight = 65;
    private static int bottomBarHeight = 18;

    // ============================================================================
    // Constructors
    // ============================================================================
    public GameScreen(Hearts midlet, Display display, String trialStatus) {
        this.display = display;
        this.midlet = midlet;
        this.trialStatus = trialStatus;
        if (trialStatus.compareTo("Trial over") == 0) {
            this.screen = 22;
        } else {
            // The canvas size read here picks the deviceModel profile and every static layout
            // metric below. All later drawing relies on these values having been set.
            int dynH = this.getHeight();
            int dynW = this.getWidth();

            // The initial menu order. Later insertions at positions 1 and 2 (Undo, View score,
            // View last hand) land among these first entries.
            this.menuItems.addElement("New game");
            this.menuItems.addElement("Statistics");
            this.menuItems.addElement("Highscores");
            this.menuItems.addElement("J Diamonds on");
            this.menuItems.addElement("Set background");

            this.menuItems.addElement("Key help");
            this.menuItems.addElement("Rules");
            this.menuItems.addElement("About");
            try {
                // A failed load is only printed and leaves the image null. drawMenu draws
                // backImage only on canvases not 96 pixels wide.
                this.backImage = Image.createImage("/menu_back.png");
            } catch (IOException e) {
                System.out.println("Image IO " + e.toString() + "\n");
            }
            // The title image is not loaded on 96-wide canvases, which matches drawMenu: it draws
            // neither image there.
            if (this.getWidth() != 96) {
                try {
                    this.wordsImage = Image.createImage("/menu_words.png");
                } catch (IOException e) {
                    System.out.println("words " + e.toString() + "\n");
                }
            }
            // Only two exact sizes get their own profile; any other size falls back to 7210.
            if (dynW == 176 && 208 == dynH) {
                deviceModel = 7650;
            } else if (dynW == 96 && 65 == dynH) {
                deviceModel = 30;
            } else {
                deviceModel = 7210;
            }
            // Every branch yields 14 except profiles 6650 and 7650, which get 15. This is the
            // height of the white soft-key bar that drawTable draws at the bottom.
            if (("n".compareTo("m") == 0) || deviceModel == 7210) {
                bottomBarHeight = 14;
            } else if (deviceModel == 6650 || deviceModel == 7650) {
                bottomBarHeight = 15;
            } else {
                bottomBarHeight = 14;
            }
            // Profiles that draw the soft-key bar end the table above it; the others use the full
            // height. Hand rows are placed upward from tableHeight. Example: 176x208 gives 208 -
            // 15 = 193.
            if (("n".compareTo("m") == 0) || deviceModel == 7210 || deviceModel == 6650 || deviceModel == 7650) {
                tableHeight = dynH - bottomBarHeight;
            } else {
                tableHeight = dynH;
            }
            // Card height, rank indent and bottomGap by profile. Profile 7650 gets the tallest
            // single-row cards (25 pixels) and the widest rank indent (2).
            if (deviceModel == 7650) {
                sideOffset = 2;
                cardHeight = 25;
                bottomGap = 14;
            } else if (deviceModel == 7210) {
                bottomGap = 14;
                cardHeight = 24;
                sideOffset = 1;
            } else {
                bottomGap = 12;
                cardHeight = 23;
                sideOffset = 1;
            }
            // Profiles 7650 and 7210 use 14-pixel rows and 20-pixel card widths in the two-row
            // hand and the trick. All others use 12 and 17.
            if (deviceModel == 7650 || deviceModel == 7210) {
                rowHeight = 14;
                cardWidth = 20;
            } else {
                rowHeight = 12;
                cardWidth = 17;
            }
            // The vertical margin at the top of the table; gap - 1 is also the step between
            // stacked side cards. It is 3 under 128 pixels of height and 5 otherwise.
            if (dynH < 128) {
                gap = 3;
            } else {
                gap = 5;
            }
            // The width of the West and East stacks, and the base of their height. It is 9 up to
            // 96 pixels of width, otherwise one eighth of the width, e.g. 176 / 8 = 22.
            if (dynW <= 96) {
                cardSpacing = 9;
            } else {
                cardSpacing = dynW / 8;
            }
            this.screen = 14;
        }

    }

    // ============================================================================
    // Input Handling - Navigation and Actions
    // ============================================================================
    protected void keyPressed(int key) {
        // Handles every key on every screen. The branches are tried in order, so a code listed in
        // two of them takes the first branch whose screen test passes: KEY_NUM2 is menu-up or
        // play, KEY_NUM8 menu-down or the star action. While cards blink for passing, any key asks
        // the blink thread to repaint on its next tick.
        if (this.passing) {
            this.repaintRequested = true;
        }
        // Menu up, wrapping from the first entry to the last.
        if ((key == KEY_NUM2 || key == 1 || key == -59) && (this.screen == 23 || this.screen == 24)) {
            if (this.menuIndex == 0) {
                this.menuIndex = this.menuItems.size() - 1;
            } else {
                --this.menuIndex;
            }
            this.repaint();
        } else if (key == KEY_NUM4 || key == 2 || key == -61) {
            // On the trick screen with a full hand, the first cursor move drops the highlight of
            // the cards just received in the pass.
            if (this.screen == 3 && this.hands[0].size() == 13) {
                this.selectedToPass.clear();
            }
            if (this.screen >= 2 && this.screen <= 3) {
                // Cursor left. From the first card or from no selection (-1) it wraps to the last
                // card.
                if (this.selectedCard != 0 && this.selectedCard != -1) {
                    --this.selectedCard;
                } else {
                    this.selectedCard = this.hands[0].size() - 1;
                }
                this.repaint();
            }
        } else if (key == KEY_NUM5) {
            // Key 5 on the pass screen clears every chosen card and stops the blinking.
            if (this.screen == 2) {
                this.selectedCards.clear();
                this.stopBlinking();
            }
        } else if (key == KEY_NUM6 || key == 5 || key == -62) {
            if (this.screen == 3 && this.hands[0].size() == 13) {
                this.selectedToPass.clear();
            }
            if (this.screen >= 2 && this.screen <= 3) {
                // Cursor right, wrapping from the last card to the first; from -1 it moves to 0.
                if (this.selectedCard < this.hands[0].size() - 1) {
                    ++this.selectedCard;
                } else {
                    this.selectedCard = 0;
                }
                this.repaint();
            }
        } else if ((key == KEY_NUM8 || key == 6 || key == -60) && (this.screen == 23 || this.screen == 24)) {
            // Menu down, wrapping from the last entry to the first.
            if (this.menuIndex == this.menuItems.size() - 1) {
                this.menuIndex = 0;
            } else {
                ++this.menuIndex;
            }
            this.repaint();
        } else if (key == KEY_POUND || key == KEY_NUM2 || key == 1 || this.screen == 2 && key == -26) {
            if (this.screen == 2) {
                // A card already chosen is unchosen. The blink thread is stopped once none are
                // left.
                if (this.selectedCards.containsKey(new Integer(this.selectedCard))) {
                    this.selectedCards.remove(new Integer(this.selectedCard));
                    if (this.selectedCards.size() == 0) {
                        this.stopBlinking();
                    }
                } else if (this.selectedCard != -1 && this.screen == 2 && this.selectedCards.size() < 3) {
                    this.selectedCards.put(new Integer(this.selectedCard), new Integer(1));
                    if (!this.passing) {
                        this.startBlinking();
                    }
                } else if (this.selectedCards.size() == 3) {
                    this.statusText = "Click * to pass. Click 5 to deselect cards.";
                    this.statusTitle = "Info";
                    this.pause(2500);
                }
            }
            if (this.selectedCard == -1 && this.screen == 3) {
                this.statusText = "Select a card to play.";
                this.statusTitle = "Info";
                this.pause(1000);
            } else if (this.screen == 3 && (this.trickPos % 4 == 0 || this.leader == 0) && this.playedCards[0] == null && !this.moveDone) {
                this.playSelectedCard();
                // Once seat 0 has a card on the table, screens wider than 130 pixels get a View
                // last hand entry at menu position 2.
                if (!this.menuItems.contains("View last hand") && this.playedCards[0] != null && this.getWidth() > 130) {
                    this.menuItems.insertElementAt("View last hand", 2);
                }
                // An empty hand after the play ends the round: a short pause, then the round score
                // screen, which is also stored as returnScreen.
                if (this.hands[0].size() == 0) {
                    this.pause(300);
                    this.returnScreen = 4;
                    this.screen = 4;
                    this.repaint();
                }
            }
        } else if (key == KEY_STAR || key == KEY_NUM8 || key == 6 || key == -11 || key == -2) {
            if (this.screen == 4) {
                // drawRoundScores sets handOver only when a game ended without a tie. In every
                // other case a new deal starts and the totals carry on.
                if (this.handOver) {
                    if (winnerIndex == 0) {
                        this.finishHand(true, false);
                    } else {
                        this.finishHand(false, false);
                    }
                    this.repaint();
                } else {
                    this.resetGame();
                    this.repaint();
                }
            } else {
                if (this.selectedCard == -1 && this.screen == 3) {
                    this.statusText = "Select a card to play.";
                    this.statusTitle = "Info";
                    this.pause(1000);
                } else if (this.screen == 3 && (this.trickPos % 4 == 0 || this.leader == 0) && this.playedCards[0] == null && !this.moveDone) {
                    this.playSelectedCard();
                    if (!this.menuItems.contains("View last hand") && this.playedCards[0] != null && this.getWidth() > 130) {
                        this.menuItems.insertElementAt("View last hand", 2);
                    }
                    if (this.hands[0].size() == 0) {
                        this.pause(300);
                        this.returnScreen = 4;
                        this.screen = 4;
                        this.repaint();
                    }
                }
                if (this.screen == 2) {
                    if (this.selectedCards.size() == 3) {
                        // All twelve passed cards are set aside before any are added to a hand:
                        // seat 0's choice goes first, then each computer seat chooses its three.
                        // No seat can therefore choose from cards it was just passed.
                        this.passSelectedCards();
                        for (int i = 1; i < 4; ++i) {
                            this.collectPassCards(i);
                        }
                        // Undo state 1 means the next undo reverses the whole pass.
                        this.undoPossible = true;
                        this.undoState = 1;
                        for (int i = 0; i < 4; ++i) {
                            for (int j = 0; j < 3; ++j) {
                                Vector card = (Vector) this.passedCards[i].elementAt(j);
                                this.hands[i].addElement(card);
                            }
                        }
                        // Seat 0's hand is re-sorted, and the new positions of the received cards
                        // are stored in selectedToPass so that drawTable highlights them.
                        this.hands[0] = this.deck.sortBySuits(this.hands[0], SUITS);
                        for (int i = 0; i < this.passedCards[0].size(); ++i) {
                            for (int j = 0; j < this.hands[0].size(); ++j) {
                                if (this.deck.sameCard((Vector) this.hands[0].elementAt(j), (Vector) this.passedCards[0].elementAt(i))) {
                                    this.selectedToPass.put(new Integer(j), new Integer(j));
                                }
                            }
                        }
                        // Returns so that the too-few-cards warning below is not shown.
                        return;
                    }
                    // Reached when fewer than three cards were chosen.
                    this.statusText = "You must select 3 cards to pass. Click 5 to deselect card(s).";
                    this.statusTitle = "Info";
                    this.pause(2500);
                }
            }
        } else if (key == -1
                || key == -5 && this.screen != 25 && this.screen != 2 && this.screen != 26 && this.screen != 28 && this.screen != 29
                || (this.screen == 23 || this.screen == 24) && key == -26) {
            // Select and confirm keys. The quit prompt (28) quits, and the new-game prompt (29)
            // confirms. Other non-menu screens open the in-game menu (24). On a menu, the entry
            // under menuIndex is run, found by its text.
            if (this.screen != 4) {
                if (this.screen == 28) {
                    this.midlet.quit();
                } else if (this.screen == 29) {
                    // Confirming a new game counts the current one as lost and resets the bank to
                    // 200 before the 50 stake is taken, so the new game starts at 150.
                    if (!this.menuItems.contains("View score")) {
                        this.menuItems.insertElementAt("View score", 2);
                    }
                    this.returnScreen = 1;
                    this.screen = 1;
                    this.finishHand(false, true);
                    this.highlightIndex = 5;
                    this.midlet.background = "g";
                    this.repaint();
                } else if (this.screen != 24 && this.screen != 23) {
                    // Opening the in-game menu: the highlight starts at the first entry, Exit is
                    // added if missing and Continue is removed. On 96-wide canvases Undo is
                    // offered as entry 1 while an undo is possible.
                    this.menuIndex = 0;
                    this.previousScreen = this.screen;
                    if (!this.menuItems.contains("Exit")) {
                        this.menuItems.addElement("Exit");
                    }
                    if (this.menuItems.contains("Continue")) {
                        this.menuItems.removeElement("Continue");
                    }
                    if (!this.menuItems.contains("Undo") && this.undoPossible && this.getWidth() == 96) {
                        this.menuItems.insertElementAt("Undo", 1);
                    }
                    this.screen = 24;
                    this.repaint();
                } else {
                    this.midlet.background = "m";
                    // The label is the state. Toggling J Diamonds swaps the entry's text and the
                    // jackDiamondsOn flag together, so both must stay in step.
                    String item = this.menuItems.elementAt(this.menuIndex).toString();
                    if (item.compareTo("Key help") == 0) {
                        this.midlet.openHelpScreen("Key help", this.screen);
                    } else if (item.compareTo("About") == 0) {
                        this.midlet.openHelpScreen("About", this.screen);
                    } else if (item.compareTo("Rules") == 0) {
                        this.midlet.openHelpScreen("Rules", this.screen);
                    } else if (item.compareTo("Undo") == 0) {
                        this.undo();
                    } else if (item.compareTo("J Diamonds on") == 0) {
                        this.menuItems.setElementAt("J Diamonds off", this.menuIndex);
                        this.jackDiamondsOn = false;
                        this.repaint();
                    } else if (item.compareTo("J Diamonds off") == 0) {
                        this.menuItems.setElementAt("J Diamonds on", this.menuIndex);
                        this.jackDiamondsOn = true;
                        this.repaint();
                    } else if (item.compareTo("View last hand") == 0) {
                        this.screenBeforeMenu = this.previousScreen;
                        this.previousScreen = this.screen;
                        this.viewingLastHand = true;
                        this.screen = 5;
                        this.repaint();
                    } else if (item.compareTo("Highscores") == 0) {
                        this.screenBeforeMenu = this.previousScreen;
                        this.previousScreen = this.screen;
                        this.screen = 90;
                        this.repaint();
                    } else if (item.compareTo("Statistics") == 0) {
                        this.screenBeforeMenu = this.previousScreen;
                        this.previousScreen = this.screen;
                        this.screen = 91;
                        this.repaint();
                    } else if (item.compareTo("View score") == 0) {
                        this.screenBeforeMenu = this.previousScreen;
                        this.previousScreen = this.screen;
                        this.screen = 92;
                        this.repaint();
                    } else if (item.compareTo("Set background") == 0) {
                        this.screenBeforeMenu = this.previousScreen;
                        this.previousScreen = this.screen;
                        this.midlet.showBackgroundList();
                    } else if (item.compareTo("Continue") == 0 && this.screen == 24) {
                        this.returnScreen = 2;
                        this.screen = 2;
                        this.repaint();
                    } else if (item.compareTo("Continue") == 0) {
                        if (!this.menuItems.contains("View score")) {
                            this.menuItems.insertElementAt("View score", 2);
                        }
                        if (themeIndex < themeImageLimit && this.tableBack == null) {
                            if (themeIndex == 0) {
                                this.tableBack = this.midlet.loadImage("/water_back.png");
                                this.cardImage = this.midlet.loadImage("/water_card.png");
                                this.altCardImage = this.midlet.loadImage("/water_card2.png");
                            } else if (themeIndex == 1) {
                                this.tableBack = this.midlet.loadImage("/pattern_back.png");
                                this.cardImage = this.midlet.loadImage("/pattern_card.png");
                                this.altCardImage = this.midlet.loadImage("/pattern_card2.png");
                            } else if (themeIndex == 2) {
                                this.tableBack = this.midlet.loadImage("/greenwaves_back.png");
                                this.cardImage = this.midlet.loadImage("/greenwaves_card.png");
                                this.altCardImage = this.midlet.loadImage("/greenwaves_card2.png");
                            }
                        } else {
                            if (themeIndex == 3) {
                                this.cardImage = this.midlet.loadImage("/green_card.png");
                                this.altCardImage = this.midlet.loadImage("/green_card2.png");
                            }
                            if (themeIndex == 4) {
                                this.cardImage = this.midlet.loadImage("/blue_card.png");
                                this.altCardImage = this.midlet.loadImage("/blue_card2.png");
                            } else if (themeIndex == 5) {
                                this.cardImage = this.midlet.loadImage("/purple_card.png");
                                this.altCardImage = this.midlet.loadImage("/purple_card2.png");
                            } else if (themeIndex == 6) {
                                this.cardImage = this.midlet.loadImage("/red_card.png");
                                this.altCardImage = this.midlet.loadImage("/red_card2.png");
                            } else if (themeIndex == 7) {
                                this.cardImage = this.midlet.loadImage("/orange_card.png");
                                this.altCardImage = this.midlet.loadImage("/orange_card2.png");
                            } else if (themeIndex == 8) {
                                this.cardImage = this.midlet.loadImage("/yellow_card.png");
                                this.altCardImage = this.midlet.loadImage("/yellow_card2.png");
                            }
                        }
                        this.midlet.resumeGame();
                        this.repaint();
                    } else if (item.compareTo("New game") == 0) {
                        // New game loads the table images only from the main menu (23), when none
                        // are loaded yet. Otherwise it loads only colour-theme card images.
                        if (this.screen == 23 && themeIndex < themeImageLimit && this.tableBack == null) {
                            if (themeIndex == 0) {
                                this.tableBack = this.midlet.loadImage("/water_back.png");
                                this.cardImage = this.midlet.loadImage("/water_card.png");
                                this.altCardImage = this.midlet.loadImage("/water_card2.png");
                            } else if (themeIndex == 1) {
                                this.tableBack = this.midlet.loadImage("/pattern_back.png");
                                this.cardImage = this.midlet.loadImage("/pattern_card.png");
                                this.altCardImage = this.midlet.loadImage("/pattern_card2.png");
                            } else if (themeIndex == 2) {
                                this.tableBack = this.midlet.loadImage("/greenwaves_back.png");
                                this.cardImage = this.midlet.loadImage("/greenwaves_card.png");
                                this.altCardImage = this.midlet.loadImage("/greenwaves_card2.png");
                            }
                        } else {
                            if (themeIndex == 3) {
                                this.cardImage = this.midlet.loadImage("/green_card.png");
                                this.altCardImage = this.midlet.loadImage("/green_card2.png");
                            }
                            if (themeIndex == 4) {
                                this.cardImage = this.midlet.loadImage("/blue_card.png");
                                this.altCardImage = this.midlet.loadImage("/blue_card2.png");
                            } else if (themeIndex == 5) {
                                this.cardImage = this.midlet.loadImage("/purple_card.png");
                                this.altCardImage = this.midlet.loadImage("/purple_card2.png");
                            } else if (themeIndex == 6) {
                                this.cardImage = this.midlet.loadImage("/red_card.png");
                                this.altCardImage = this.midlet.loadImage("/red_card2.png");
                            } else if (themeIndex == 7) {
                                this.cardImage = this.midlet.loadImage("/orange_card.png");
                                this.altCardImage = this.midlet.loadImage("/orange_card2.png");
                            } else if (themeIndex == 8) {
                                this.cardImage = this.midlet.loadImage("/yellow_card.png");
                                this.altCardImage = this.midlet.loadImage("/yellow_card2.png");
                            }
                        }
                        // A deal starts at once only when there is no Continue entry and the
                        // request came from outside the in-game menu or with a saved game.
                        // Otherwise the player is asked first on screen 29. A start takes the 50
                        // stake, or resets an empty bank to 150.
                        if (!this.menuItems.contains("Continue") && (this.screen != 24 || this.hasSavedGame)) {
                            if (!this.menuItems.contains("View score")) {
                                this.menuItems.insertElementAt("View score", 1);
                            }
                            if (bank != 0) {
                                bank -= 50;
                            } else {
                                this.statusText = "You are broke! Resetting bank...";
                                this.pause(2000);
                                bank = 150;
                            }
                            this.resetGame();
                            this.midlet.background = "g";
                        } else {
                            this.screenBeforeMenu = this.previousScreen;
                            this.previousScreen = this.screen;
                            this.screen = 29;
                        }
                        this.repaint();
                    } else if (item.compareTo("Exit") == 0) {
                        this.screenBeforeMenu = this.previousScreen;
                        this.previousScreen = this.screen;
                        this.screen = 28;
                        this.repaint();
                    }
                }
            }
        } else if (key == -4) {
            // The right soft key. On 96-wide canvases it opens the menu from the pass and score
            // screens.
            if (this.getWidth() == 96 && (this.screen == 2 || this.screen == 4)) {
                this.screen = 24;
                this.repaint();
            } else if (this.screen != 4) {
                // Off the play screens, or on 96-wide canvases, this key navigates back. On wider
                // play screens it is the Undo or Key help soft key that drawTable labels.
                if (this.screen != 2 && this.screen != 3 || this.getWidth() == 96) {
                    if (this.screen == 2) {
                        this.menuIndex = 0;
                        this.previousScreen = this.screen;
                        if (!this.menuItems.contains("Exit")) {
                            this.menuItems.addElement("Exit");
                        }
                        if (this.menuItems.contains("Continue")) {
                            this.menuItems.removeElement("Continue");
                        }
                        if (!this.menuItems.contains("Undo") && this.undoPossible && this.getWidth() == 96) {
                            this.menuItems.insertElementAt("Undo", 1);
                        }
                        this.screen = 24;
                        this.repaint();
                    } else if (this.screen != 26 && this.screen != 25) {
                        // The in-game menu (24) returns to returnScreen, and other ordinary
                        // screens open the quit prompt. List, prompt and last-trick screens go
                        // back through the two-step history.
                        if (this.screen != 28 && this.screen != 29 && this.screen != 39 && this.screen != 90
                                && this.screen != 91 && this.screen != 92 && this.screen != 5) {
                            if (this.screen == 24) {
                                this.screen = this.returnScreen;
                                this.repaint();
                            } else {
                                this.previousScreen = this.screen;
                                this.screen = 28;
                                this.repaint();
                            }
                        } else {
                            // Going back from a list screen restores both history steps, then asks
                            // for garbage collection.
                            this.screen = this.previousScreen;
                            this.previousScreen = this.screenBeforeMenu;
                            this.repaint();
                            System.gc();
                        }
                    }
                } else if (this.statusText == null) {
                    if (this.undoPossible) {
                        this.undo();
                    } else {
                        this.midlet.openHelpScreen("Key help", this.screen);
                    }
                }
            }
        }
    }

    /**
     * Draws the current screen and also advances the game: some screens redirect, load, save, deal
     * or run computer play here. The order of the checks matters. The pass-to-play switch and
     * startTrick run before drawTable, and the message box is drawn after the table or menu so it
     * lies on top.
     */
    public void paint(Graphics g) {
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0, 0, 0);
        g.setFont(plainSmallFont);
        this.clearBackground(g);
        // Screen 21 is a one-shot redirect back to screenBeforeMenu.
        if (this.screen == 21) {
            this.clearBackground(g);
            this.screen = this.screenBeforeMenu;
        }
        // Screen 19 deals a fresh game so that every field exists, then lets the application load
        // the saved state over it. Any failure shows screen 11.
        if (this.screen == 19) {
            this.resetGame();
            try {
                this.midlet.loadState();
            } catch (Exception e) {
                this.screen = 11;
            }
        }
        if (this.screen >= 25 && this.screen <= 27) {
            this.drawSplash(g);
        }
        // Rounds where turnCounter % 4 is 3 have no pass, so the pass screen switches straight to
        // trick play before anything is drawn.
        if (this.screen == 2 && this.playerTurn && this.turnCounter % 4 == 3) {
            this.returnScreen = 3;
            this.screen = 3;
        }
        // When it is playerTurn on the trick screen and no message is up, the computer seats play
        // up to seat 0's turn before the table is drawn. startTrick clears playerTurn first, so
        // the repaints forced by its pauses do not start it again. Later tricks are started from
        // playSelectedCard.
        if (this.screen == 3 && this.statusText == null && this.playerTurn && !this.moveDone) {
            this.startTrick();
        }
        if (this.screen >= 2 && this.screen <= 3) {
            this.drawTable(g);
        }
        if (this.screen == 5) {
            this.drawLastTrick(g);
        }
        if (this.screen == 23 || this.screen == 24) {
            this.drawMenu(g);
        }
        // A pending message is drawn over the table or menu, with "Info" as the default title.
        if ((this.screen >= 2 && this.screen <= 3 || this.screen == 23 || this.screen == 24) && this.statusText != null) {
            if (this.statusTitle == null) {
                this.statusTitle = "Info";
            }
            this.drawMessageBox(g, this.statusText, this.statusTitle);
        }
        if (this.screen == 4) {
            this.drawRoundScores(g);
        }
        if (this.screen == 18) {
            g.drawString(loadingText + "...", 0, 0, 20);
        }
        // Screen 20 saves: the screen is set back to previousScreen first, then the state is saved
        // and the store closed. A failure other than RecordStoreException shows the application's
        // pause screen.
        if (this.screen == 20) {
            try {
                this.screen = this.previousScreen;
                this.midlet.saveState();
                Hearts.closeStore();
            } catch (RecordStoreException e) {
            } catch (Exception e) {
                this.midlet.showPause("");
            }
        }
        // The highscore list shows at most the first five entries, numbered from 1, even when
        // scoreValues holds more.
        if (this.screen == 90) {
            int nlines = 5;
            if (this.scoreValues.size() < 5) {
                nlines = this.scoreValues.size();
            }
            String[] lines = new String[nlines];
            for (int i = 0; i < nlines; ++i) {
                lines[i] = i + 1 + ".  " + this.scoreValues.elementAt(i).toString() + "  " + this.scoreDates.elementAt(i).toString();
            }
            this.drawListScreen(g, lines, 10);
        }
        if (this.screen == 91) {
            String[] lines = new String[4];
            lines[0] = "Vegas Bank: $" + bank;
            lines[1] = "Win streak: " + this.winStreak;
            lines[2] = "Games won: " + this.gamesWon;
            lines[3] = "Games lost: " + this.gamesLost;
            this.drawListScreen(g, lines, 10);
        }
        // Totals with this round's points so far in parentheses. roundPoints computes them without
        // changing the totals.
        if (this.screen == 92) {
            int[] points = this.roundPoints();
            String[] lines = new String[4];
            for (int i = 0; i < 4; ++i) {
                lines[i] = new StringBuffer().append(PLAYER_NAMES[i]).append(":  ").append(this.scores[i]).append(" (").append(points[i]).append(")").toString();
            }
            this.drawListScreen(g, lines, 10);
        }
        if (this.screen == 25) {
            this.drawSplash(g);
        }
        if (this.screen == 28) {
            this.drawMenu(g);
            this.statusTitle = "Info";
            this.drawMessageBox(g, "Quit Yes/No?", this.statusTitle);
        }
        // The new-game prompt. With a saved game a fresh deal is made at once and screen 1 shown.
        // Otherwise the warning text depends on which screen the menu was opened from.
        if (this.screen == 29) {
            this.drawMenu(g);
            this.statusTitle = "Info";
            if (!this.hasSavedGame) {
                if (this.previousScreen == 23) {
                    this.drawMessageBox(g, "Your saved game will be lost and your bank set back to 200. Continue?", this.statusTitle);
                } else if (this.screenBeforeMenu == 30) {
                    this.drawMessageBox(g, "The game you won will be lost and your bank set back to 200. Continue?", this.statusTitle);
                } else {
                    this.drawMessageBox(g, "Your current game will be lost and your bank set back to 200. Continue?", this.statusTitle);
                }
            } else {
                this.resetGame();
                this.screen = 1;
                this.repaint();
            }
        }
        if (this.screen == 12) {
            this.drawMessageBox(g, "One undo per move.", "Info");
        }
        if (this.screen == 13) {
            this.drawMessageBox(g, "Wait.", "Info");
        }
    }

    /**
     * Draws a wide, short card, used in the two-row hand and for seats 0 and 2 of the trick. The
     * frame is four lines that stop one pixel short of each corner. Content is centred when the
     * card is wider than 15 pixels: tW 17 gives xOffset (17 - 13) / 2 = 2. A ten is drawn as the
     * text "1" and "0", except on profile 30 with tenOffset below 2, where drawTenMark draws it
     * with lines.
     */
    public void drawFaceUpCard(Graphics g, int[][] corner, Vector card, int tW, int tH, int xShift) {
        // Draw a wide face-up card with the suit image beside the rank
        g.setColor(255, 255, 255);
        g.fillRect(corner[0][0], corner[0][1] + 1, tW, tH - 1);
        g.setColor(0, 0, 0);
        // The rank indent is 0 for a ten and 1 otherwise. It gains 1 when the font's "10" is
        // narrower than 14, and loses 2 on profiles 7650 and 7210.
        int offset = 0;
        if (this.deck.getRank(card).compareTo("10") == 0) {
            offset = 0;
        } else {
            offset = 1;
            if (this.tenOffset > 0) {
                ++offset;
            }
        }
        if (deviceModel == 7650 || deviceModel == 7210) {
            offset -= 2;
        }
        int xOffset = 0;
        if (tW > 15) {
            xOffset = (tW - 13) / 2;
        }
        if (this.deck.getRank(card).compareTo("10") == 0) {
            if (deviceModel != 30 || this.tenOffset >= 2) {
                g.drawString("1", offset + corner[0][0] + xOffset, 2 + corner[0][1], 20);
                g.drawString("0", offset + corner[0][0] + 5 + xOffset, 2 + corner[0][1], 20);
                g.drawImage(this.deck.getFaceImage(card), corner[0][0] + 8 + 1 + xOffset, corner[0][1] + 2, 20);
            } else {
                this.drawTenMark(corner, g, xOffset);
                g.drawImage(this.deck.getFaceImage(card), corner[0][0] + 8 + 1 + xOffset, corner[0][1] + 2, 20);
            }
        } else {
            g.drawString(this.deck.getRank(card), offset + corner[0][0] + xOffset, 2 + corner[0][1], 20);
            g.drawImage(this.deck.getFaceImage(card), corner[0][0] + xShift + xOffset, corner[0][1] + 2, 20);
        }
        g.drawLine(corner[0][0] + 1, corner[0][1], corner[0][0] + tW - 1, corner[0][1]);
        g.drawLine(corner[0][0] + 1, corner[0][1] + tH, corner[0][0] - 1 + tW, corner[0][1] + tH);
        g.drawLine(corner[0][0], corner[0][1] + 1, corner[0][0], corner[0][1] - 1 + tH);
        g.drawLine(corner[0][0] + tW, corner[0][1] + 1, corner[0][0] + tW, corner[0][1] - 1 + tH);
        g.setColor(0, 0, 0);
    }

    /**
     * Draws a tall card for the single-row hand and for seats 1 and 3 of the trick. The rank sits
     * at the top and the suit image is centred near the bottom edge. The body fills from one pixel
     * below the top edge, and the frame stops short of the corners as in drawFaceUpCard.
     */
    public void drawCardFace(Graphics g, int[][] corner, Vector card, int tW, int tH) {
        // Draw a tall face-up card with the suit image below the rank
        g.setColor(255, 255, 255);
        g.fillRect(corner[0][0], corner[0][1] + 1, tW, tH - 1);
        g.setColor(0, 0, 0);
        int offset = 0;
        if (this.deck.getRank(card).compareTo("10") == 0) {
            offset = 0;
        } else {
            offset = sideOffset;
        }
        int xOffset = 0;
        if (tW > 9) {
            xOffset = (tW - 9) / 2;
        }
        // A ten uses the line-drawn mark on profile 30 while tenOffset is below 2, and on profile
        // 7210 while seat 0 holds more than 11 cards. Otherwise the two digits are drawn one pixel
        // further left when the card is centred.
        if (this.deck.getRank(card).compareTo("10") == 0 && (deviceModel == 30 && this.tenOffset < 2 || deviceModel == 7210 && this.hands[0].size() > 11)) {
            this.drawTenMark(corner, g, xOffset);
            g.drawImage(this.deck.getFaceImage(card), corner[0][0] + 1 + (tW - this.deck.getFaceImage(card).getWidth()) / 2, corner[0][1] + tH - this.deck.getInvertedImage(card).getHeight() - 1, 20);
        } else if (this.deck.getRank(card).compareTo("10") == 0) {
            int xOffset2 = xOffset;
            if (xOffset > 0) {
                --xOffset2;
            }
            g.drawString("1", offset + corner[0][0] + xOffset2, 2 + corner[0][1], 20);
            g.drawString("0", offset + corner[0][0] + 5 + xOffset2, 2 + corner[0][1], 20);
            g.drawImage(this.deck.getFaceImage(card), corner[0][0] + 1 + (tW - this.deck.getFaceImage(card).getWidth()) / 2, corner[0][1] + tH - this.deck.getInvertedImage(card).getHeight() - 1, 20);
        } else {
            g.drawString(this.deck.getRank(card), offset + corner[0][0] + 1 + xOffset, 2 + corner[0][1], 20);
            g.drawImage(this.deck.getFaceImage(card), corner[0][0] + 1 + (tW - this.deck.getFaceImage(card).getWidth()) / 2, corner[0][1] + tH - this.deck.getInvertedImage(card).getHeight() - 1, 20);
        }
        g.drawLine(corner[0][0] + 1, corner[0][1], corner[0][0] + tW - 1, corner[0][1]);
        g.drawLine(corner[0][0] + 1, corner[0][1] + tH, corner[0][0] - 1 + tW, corner[0][1] + tH);
        g.drawLine(corner[0][0], corner[0][1] + 1, corner[0][0], corner[0][1] - 1 + tH);
        g.drawLine(corner[0][0] + tW, corner[0][1] + 1, corner[0][0] + tW, corner[0][1] - 1 + tH);
        g.setColor(0, 0, 0);
    }

    /**
     * Draws the inverted form of drawCardFace: a black body with a white rank and the inverted
     * suit image, and no frame. drawTable uses it for the cursor card and for chosen or received
     * cards in the single-row hand. On profile 30 a ten is drawn with lines only when tenOffset is
     * exactly 0.
     */
    public void drawCardImage(Graphics g, int[][] corner, Vector card, int tW, int tH, boolean highlight) {
        // Draw a tall card with inverted colors (selected)
        g.setColor(0, 0, 0);
        g.fillRect(corner[0][0], corner[0][1] + 1, tW, tH - 1);
        g.setColor(255, 255, 255);
        int offset = 0;
        if (this.deck.getRank(card).compareTo("10") == 0) {
            offset = 0;
        } else {
            offset = sideOffset;
        }
        int xOffset = 0;
        if (tW > 9) {
            xOffset = (tW - 9) / 2;
        }
        if (this.deck.getRank(card).compareTo("10") == 0 && (deviceModel == 30 && this.tenOffset == 0 || deviceModel == 7210 && this.hands[0].size() > 11)) {
            this.drawTenMark(corner, g, xOffset);
            g.drawImage(this.deck.getInvertedImage(card), corner[0][0] + 1 + (tW - this.deck.getFaceImage(card).getWidth()) / 2, corner[0][1] + tH - this.deck.getInvertedImage(card).getHeight() - 1, 20);
        } else if (this.deck.getRank(card).compareTo("10") == 0) {
            int xOffset2 = xOffset;
            if (xOffset > 0) {
                --xOffset2;
            }
            g.drawString("1", offset + corner[0][0] + xOffset2, 2 + corner[0][1], 20);
            g.drawString("0", offset + corner[0][0] + 5 + xOffset2, 2 + corner[0][1], 20);
            g.drawImage(this.deck.getInvertedImage(card), corner[0][0] + 1 + (tW - this.deck.getFaceImage(card).getWidth()) / 2, corner[0][1] + tH - this.deck.getInvertedImage(card).getHeight() - 1, 20);
        } else {
            g.drawString(this.deck.getRank(card), offset + corner[0][0] + 1 + xOffset, 2 + corner[0][1], 20);
            g.drawImage(this.deck.getInvertedImage(card), corner[0][0] + 1 + (tW - this.deck.getFaceImage(card).getWidth()) / 2, corner[0][1] + tH - this.deck.getInvertedImage(card).getHeight() - 1, 20);
        }
        g.setColor(0, 0, 0);
    }

    /**
     * Draws the inverted form of drawFaceUpCard for the two-row hand. The black fill covers the
     * full height, so a highlighted card looks one pixel taller than a face-up one. A jack gets
     * one more pixel of indent on profile 7210, or on profile 30 when tenOffset is 0.
     */
    public void drawCardHighlight(Graphics g, int[][] corner, Vector card, int tW, int tH, int xShift, boolean highlight) {
        // Draw a highlighted (selected) card with inverted colors
        g.setColor(0, 0, 0);
        g.fillRect(corner[0][0], corner[0][1], tW, tH);
        g.setColor(254, 254, 254);
        int offset = 0;
        if (this.deck.getRank(card).compareTo("10") == 0) {
            offset = 0;
        } else {
            offset = 1;
            if (this.deck.getRank(card).compareTo("J") == 0 && (deviceModel == 7210 || deviceModel == 30 && this.tenOffset == 0)) {
                ++offset;
            }
            if (this.tenOffset > 0) {
                ++offset;
            }
            if (deviceModel == 7650) {
                offset -= 2;
            }
        }
        int xOffset = 0;
        if (tW > 15) {
            xOffset = (tW - 13) / 2;
        }
        if (this.deck.getRank(card).compareTo("10") == 0) {
            if (deviceModel != 30 || this.tenOffset >= 2) {
                g.drawString("1", offset + corner[0][0] + xOffset, 2 + corner[0][1], 20);
                g.drawString("0", offset + corner[0][0] + xOffset + 5, 2 + corner[0][1], 20);
                g.drawImage(this.deck.getInvertedImage(card), corner[0][0] + 8 + 1 + xOffset, corner[0][1] + 2, 20);
            } else {
                this.drawTenMark(corner, g, 0);
                g.drawImage(this.deck.getInvertedImage(card), corner[0][0] + 8 + 1 + xOffset, corner[0][1] + 2, 20);
            }
        } else {
            g.drawString(this.deck.getRank(card), offset + corner[0][0] + xOffset, 2 + corner[0][1], 20);
            g.drawImage(this.deck.getInvertedImage(card), corner[0][0] + xShift + xOffset, corner[0][1] + 2, 20);
        }
        g.setColor(0, 0, 0);
    }

    /**
     * Draws the whole play area for the pass and trick screens: the background, seat 0's hand in
     * one or two rows, the West and East stacks, North's row at the top, the trick or a prompt,
     * and the soft-key bar. A computer hand is drawn only while it still holds cards.
     */
    private void drawTable(Graphics g) {
        this.setThemeColor(g);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0, 0, 0);
        // Draw table background image if theme has one
        if (themeIndex < themeImageLimit) {
            g.drawImage(this.tableBack, 0, 0, 20);
        }
        int nHeight = this.getHeight();
        int nWidth = this.getWidth();
        // tenOffset is measured from the current font each time. Example: "10" 11 pixels wide
        // gives 14 - 11 = 3, so the digits are drawn as text.
        int tenWidth = g.getFont().stringWidth("10");
        if (tenWidth < 14) {
            this.tenOffset = 14 - tenWidth;
        }
        int cWidth = 0;
        int cWidth2 = 0;
        int cHeight = 0;
        int rows = 0;
        int nCards = 0;
        int nCards2 = 0;
        g.setColor(255, 255, 255);
        if (this.hands[0].size() > 0) {
            // Two rows are used when nine pixels per card would not fit on a canvas up to 128
            // pixels wide. Example: 13 cards on 96 pixels is 117 >= 96, giving rows of 6 and 7.
            // Their widths are (96 - 1) / 6 = 15 and 95 / 7 = 13, each capped at cardWidth.
            if (this.hands[0].size() * 9 >= nWidth && nWidth <= 128) {
                // Hand does not fit in one row: split it in two
                rows = 2;
                if (this.hands[0].size() % 2 == 0) {
                    nCards = this.hands[0].size() / 2;
                    nCards2 = this.hands[0].size() / 2;
                } else {
                    nCards = this.hands[0].size() / 2;
                    nCards2 = this.hands[0].size() / 2 + 1;
                }
                cWidth = (nWidth - 1) / nCards;
                cWidth2 = (nWidth - 1) / nCards2;
                if (cWidth > cardWidth) {
                    cWidth = cardWidth;
                }
                if (cWidth2 > cardWidth) {
                    cWidth2 = cardWidth;
                }
                cHeight = rowHeight;
            } else {
                // In one row a card takes width / size + 1 pixels, capped at 14. The row itself is
                // drawn with cGap below; this value is later reused for North's row.
                cWidth = nWidth / this.hands[0].size() + 1;
                if (cWidth > 14) {
                    cWidth = 14;
                }
                cHeight = cardHeight;
            }
        }
        // A row is centred only when the cards at full cardWidth fit; otherwise it starts at x 0.
        // The k value shifts the suit image in the upper row, one pixel less when that row holds 7
        // cards.
        if (rows == 2 && this.hands[0].size() > 0) {
            int xStart = 0;
            int y = tableHeight - 2 * rowHeight - 1;
            int k = 8;
            if (nCards == 7) {
                --k;
            }
            // spare is the pixels left over by the row; the rightmost cards get one pixel each.
            // Example: 96 wide with six 15-pixel cards leaves 6. Cards 1 to 5 become 16 wide at x
            // 15, 31, 47, 63 and 79, so the row ends at pixel 95.
            int spare = nWidth - nCards * cWidth;
            int widened = 0;
            if (nWidth - 1 - nCards * cardWidth > 0) {
                xStart = (nWidth - 1 - nCards * cardWidth) / 2 - 1;
            }
            // While chosen cards blink, drawingHand makes the blink thread wait, so blinkState
            // cannot flip between drawing the upper and lower rows.
            if (this.passing && this.selectedCards.size() > 0) {
                this.drawingHand = true;
            }
            for (int n = 0; n < nCards; ++n) {
                int[][] corner = new int[1][2];
                corner[0][0] = n * cWidth + xStart;
                int cardW = cWidth;
                if (nCards - n < spare) {
                    ++cardW;
                    corner[0][0] += widened;
                    ++widened;
                }
                corner[0][1] = y;
                // Each card is drawn in the first style that applies. Received cards stay
                // inverted. Chosen cards alternate with blinkState while blinking. The cursor card
                // is inverted. All others are face up.
                if (this.selectedToPass.containsKey(new Integer(n))) {
                    this.drawCardHighlight(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, k, false);
                } else if (this.passing && this.selectedCards.containsKey(new Integer(n))) {
                    if (this.blinkState == 0) {
                        this.drawFaceUpCard(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, k);
                    } else {
                        this.drawCardHighlight(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, k, true);
                    }
                } else if (this.selectedCard == n) {
                    this.drawCardHighlight(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, k, false);
                } else {
                    this.drawFaceUpCard(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, k);
                }
            }
            // The lower row is laid out the same way as the upper one, with its own width, spare
            // pixels and centring, and a fixed image shift of 8.
            int spare2 = nWidth - nCards2 * cWidth2;
            int widened2 = 0;
            int y2 = tableHeight - rowHeight - 1;
            int xStart2;
            if (nWidth - 1 - nCards2 * cardWidth > 0) {
                xStart2 = (nWidth - 1 - nCards2 * cardWidth) / 2 - 1;
            } else {
                xStart2 = 0;
            }
            for (int n = nCards; n < this.hands[0].size(); ++n) {
                int[][] corner = new int[1][2];
                corner[0][0] = (n - nCards) * cWidth2 + xStart2;
                int cardW = cWidth2;
                if (this.hands[0].size() - n < spare2) {
                    ++cardW;
                    corner[0][0] += widened2;
                    ++widened2;
                }
                corner[0][1] = y2;
                if (this.selectedToPass.containsKey(new Integer(n))) {
                    this.drawCardHighlight(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, 8, true);
                } else if (this.passing && this.selectedCards.containsKey(new Integer(n))) {
                    if (this.blinkState == 0) {
                        this.drawFaceUpCard(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, 8);
                    } else {
                        this.drawCardHighlight(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, 8, true);
                    }
                } else if (this.selectedCard == n) {
                    this.drawCardHighlight(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, 8, false);
                } else {
                    this.drawFaceUpCard(g, corner, (Vector) this.hands[0].elementAt(n), cardW, cHeight, 8);
                }
            }
        } else if (this.hands[0].size() > 0) {
            // The single row is centred with a step of (width - 1) / size, capped at 14. Example:
            // 176 wide with 13 cards gives a step of 13 and a start of (176 - 169 - 1) / 2 = 3.
            int cGap = (nWidth - 1) / this.hands[0].size();
            if (cGap > 14) {
                cGap = 14;
            }
            int[][] corner = new int[1][2];
            int xStart = (nWidth - this.hands[0].size() * cGap - 1) / 2;
            corner[0][1] = tableHeight - cardHeight - 1;
            for (int n = 0; n < this.hands[0].size(); ++n) {
                corner[0][0] = xStart + n * cGap;
                if (this.selectedToPass.containsKey(new Integer(n))) {
                    this.drawCardImage(g, corner, (Vector) this.hands[0].elementAt(n), cGap, cardHeight, true);
                } else if (this.passing && this.selectedCards.containsKey(new Integer(n))) {
                    if (this.blinkState == 0) {
                        this.drawCardFace(g, corner, (Vector) this.hands[0].elementAt(n), cGap, cardHeight);
                    } else {
                        this.drawCardImage(g, corner, (Vector) this.hands[0].elementAt(n), cGap, cardHeight, true);
                    }
                } else if (this.selectedCard == n) {
                    this.drawCardImage(g, corner, (Vector) this.hands[0].elementAt(n), cGap, cardHeight, false);
                } else {
                    this.drawCardFace(g, corner, (Vector) this.hands[0].elementAt(n), cGap, cardHeight);
                }
            }
        }
        this.drawingHand = false;
        int cardStackSide = 0;
        // Side stacks step gap - 1 pixels per card over a base of cardSpacing * 7 / 6 + 1.
        // Example: spacing 9, gap 3 and 13 cards give 12 * 2 + 11 = 35 pixels.
        int stackBase = cardSpacing * 7 / 6 + 1;
        int westHeight = (this.hands[1].size() - 1) * (gap - 1) + stackBase;
        if (this.hands[1].size() > 0) {
            int freeSpace;
            // Each stack is centred vertically between the top gap and the hand area. Example:
            // tableHeight 65 with two 12-pixel rows gives free space 65 - (3 + 24 + 35) = 3, so
            // the stack starts at y 3 + 1 = 4.
            if (nHeight < 128) {
                freeSpace = tableHeight - (gap + rowHeight * 2 + westHeight);
            } else {
                freeSpace = tableHeight - (gap + cardHeight + westHeight);
            }
            this.drawStack(g, cardStackSide, gap + freeSpace / 2, westHeight, this.hands[1].size());
        }
        if (this.hands[3].size() > 0) {
            // The East stack is aligned to the right edge by the width of the card-back image.
            int usedWidth = nWidth - this.cardImage.getWidth();
            int eastHeight = (this.hands[3].size() - 1) * (gap - 1) + stackBase;
            int freeSpace;
            if (nHeight < 128) {
                freeSpace = tableHeight - (gap + rowHeight * 2 + eastHeight);
            } else {
                freeSpace = tableHeight - (gap + cardHeight + eastHeight);
            }
            this.drawStack(g, usedWidth, gap + freeSpace / 2, eastHeight, this.hands[3].size());
        }
        // North's row reuses the hand's card width, or 14 without a hand. It shrinks the width to
        // fit the canvas, and never below 9. At 9 it shows only as many cards as fit, e.g. (96 -
        // 1) / 9 = 10 of 13.
        if (this.hands[2].size() > 0) {
            int count = this.hands[2].size();
            if (cWidth == 0) {
                cWidth = 14;
            }
            if (cWidth * this.hands[2].size() + 1 > nWidth) {
                cWidth = (nWidth - 1) / this.hands[2].size();
                if (cWidth < 9) {
                    cWidth = 9;
                    count = (nWidth - 1) / cWidth;
                }
            }
            int rowWidth = cWidth * count + 1;
            int xStart = (nWidth - rowWidth) / 2;
            // When cards overlap, the row starts at 0 and the left-over pixels are spread over the
            // first cards. Example: ten 9-pixel cards on 96 leave 96 - 91 = 5. Cards 0 to 4 sit at
            // 0, 10, 20, 30, 40 and cards 5 to 9 at 50 onward, so the last ends near the right
            // edge.
            if (cWidth < this.altCardImage.getWidth()) {
                xStart = 0;
            }
            for (int n = 0; n < count; ++n) {
                if (cWidth < this.altCardImage.getWidth() && n < nWidth - rowWidth) {
                    g.drawImage(this.altCardImage, n * cWidth + xStart + n, 0, 20);
                } else if (cWidth < this.altCardImage.getWidth()) {
                    g.drawImage(this.altCardImage, n * cWidth + xStart + nWidth - rowWidth, 0, 20);
                } else {
                    g.drawImage(this.altCardImage, n * cWidth + xStart, 0, 20);
                }
            }
        }
        // On the trick screen a pending prompt, such as the two-of-clubs reminder, replaces the
        // drawing of the cards in the trick.
        if (this.screen == 3) {
            if (this.passTitle != null) {
                this.drawPassPrompt(g);
            } else {
                this.drawPlayedCards(g);
            }
        }
        // The soft-key bar labels its right key Undo while an undo is possible and Key help
        // otherwise. This matches keyPressed, where the right key undoes or opens Key help on
        // wider play screens.
        if (deviceModel == 7210 || deviceModel == 7650 || deviceModel == 6650 || this.screen == 5) {
            g.setColor(255, 255, 255);
            g.fillRect(0, this.getHeight() - bottomBarHeight, this.getWidth(), bottomBarHeight);
            g.setColor(0, 0, 0);
            g.drawLine(0, this.getHeight() - bottomBarHeight, this.getWidth(), this.getHeight() - bottomBarHeight);
            int width = g.getFont().stringWidth("Undo");
            int width2 = g.getFont().stringWidth("Key help");
            int width3 = g.getFont().stringWidth("Back");
            int fontHeight = g.getFont().getHeight();
            if (deviceModel == 7650) {
                --fontHeight;
            }
            if (this.screen != 5) {
                if (deviceModel == 7650) {
                    g.drawString("Options", 1, this.getHeight() - fontHeight, 20);
                } else {
                    g.drawString("Options", 0, this.getHeight() - fontHeight + 1, 20);
                }
                if (this.undoPossible) {
                    g.drawString("Undo", this.getWidth() - width, this.getHeight() - fontHeight + 1, 20);
                } else {
                    g.drawString("Key help", this.getWidth() - width2, this.getHeight() - fontHeight + 1, 20);
                }
            } else {
                g.drawString("Back", this.getWidth() - width3, this.getHeight() - fontHeight + 1, 20);
            }
        }
        // Show passing prompt when player should select cards to pass
        if (this.screen == 2) {
            // The pass prompt names the receiver with the same mapping as passSelectedCards: 0
            // passes to West, 1 to East, 2 to North. A value of 3 draws no prompt.
            int direction = this.turnCounter % 4;
            if (direction != 3) {
                String nickto;
                if (direction == 0) {
                    nickto = PLAYER_NAMES[1];
                } else if (direction == 1) {
                    nickto = PLAYER_NAMES[3];
                } else {
                    nickto = PLAYER_NAMES[2];
                }
                this.passTitle = "Select 3 cards";
                this.passLine1 = "to pass ";
                this.passLine2 = null;
                if ("en".compareTo("de") == 0) {
                    this.passLine2 = new StringBuffer().append(nickto).append(".").toString();
                } else {
                    this.passLine1 = new StringBuffer().append(this.passLine1).append(nickto).append(".").toString();
                }
                this.drawPassPrompt(g);
            }
        }
    }

    /**
     * Sizes a white box with a black border around the title and one to three lines. The box width
     * is the widest line plus a margin that grows with the canvas width. It is centred
     * horizontally, and vertically in the space above the hand.
     */
    public void drawPassPrompt(Graphics g) {
        // Draw centered "Select 3 cards to pass" prompt box
        g.setFont(plainSmallFont);
        int w = g.getFont().stringWidth(this.passTitle);
        if (w < g.getFont().stringWidth(this.passLine1)) {
            w = g.getFont().stringWidth(this.passLine1);
        }
        int numLines = 2;
        if (this.passLine2 != null) {
            numLines = 3;
            if (w < g.getFont().stringWidth(this.passLine2)) {
                w = g.getFont().stringWidth(this.passLine2);
            }
        }
        if (this.passLine3 != null) {
            numLines = 4;
            if (w < g.getFont().stringWidth(this.passLine3)) {
                w = g.getFont().stringWidth(this.passLine3);
            }
        }
        // Example: lines up to 60 pixels wide on a 176-wide canvas give a box 60 + 6 + 8 = 74
        // pixels wide.
        w += 6;
        if (this.getWidth() > 128) {
            w += 8;
        } else if (this.getWidth() > 100) {
            w += 4;
        }
        // Each line takes the font height plus 2, and taller canvases add padding. Example: a
        // 12-pixel font with two lines on a canvas over 128 high gives 14 * 2 + 4 + 10 = 42, and
        // the text starts 5 pixels lower.
        int h = (g.getFont().getHeight() + 2) * numLines + 4;
        int offset = 0;
        if (this.getHeight() > 128) {
            h += 10;
            offset = 5;
        } else if (this.getHeight() > 70) {
            h += 6;
            offset = 3;
        }
        int y = 0;
        int x = 0;
        // The space left above the hand is halved and offset by gap. The hand height is two rows
        // under 128 pixels of canvas width and one tall card otherwise.
        if (this.getWidth() < 128) {
            y = tableHeight - (gap + rowHeight * 2 + h);
        } else {
            y = tableHeight - (gap + cardHeight + h);
        }
        y = gap + y / 2;
        x = (this.getWidth() - w) / 2;

        g.setColor(0, 0, 0);
        g.fillRect(x, y, w, h);
        g.setColor(255, 255, 255);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.setColor(0, 0, 0);
        g.drawString(this.passTitle, this.getWidth() / 2 + 1, y + 3 + offset, 17);
        g.drawString(this.passLine1, this.getWidth() / 2 + 1, y + 5 + offset + g.getFont().getHeight(), 17);
        if (this.passLine2 != null) {
            g.drawString(this.passLine2, this.getWidth() / 2 + 1, y + 7 + offset + g.getFont().getHeight() * 2, 17);
        }
        if (this.passLine3 != null) {
            g.drawString(this.passLine3, this.getWidth() / 2 + 1, y + 7 + offset + g.getFont().getHeight() * 3, 17);
        }
        g.setFont(plainSmallFont);
    }

    /**
     * Draws a grey strip the width of a stack, then one card back per card, each gap - 1 pixels
     * below the previous, so the images overlap from the top down.
     */
    public void drawStack(Graphics g, int x, int y, int height, int count) {
        g.setColor(175, 175, 175);
        g.fillRect(x, y, cardSpacing, height);
        g.setColor(0, 0, 0);
        for (int i = 0; i <= count - 1; ++i) {
            g.drawImage(this.cardImage, x, y + i * (gap - 1), 20);
        }
    }

    /**
     * Closes a finished game. A win adds 200 to the bank. The bank is written to the highscores,
     * the win or loss counted, the totals and turnCounter cleared, and a new deal made. The 50
     * stake for the new game is taken last. With resetBank the bank is set to 200 before the
     * stake, so the new game starts at 150.
     */
    public void finishHand(boolean won, boolean resetBank) {
        int i = 0;
        if (won) {
            bank += 200;
        }
        boolean insert = false;
        // If this session already has a highlighted entry and the bank now exceeds it, that entry
        // is removed and the bank recorded again in its sorted place. Example: a highlighted 300
        // and a bank of 450 move the entry up. A bank not above the entry records nothing.
        if (this.highlightIndex != 5 && Integer.parseInt(this.scoreValues.elementAt(this.highlightIndex).toString()) < bank) {
            this.scoreValues.removeElementAt(this.highlightIndex);
            this.scoreDates.removeElementAt(this.highlightIndex);
            insert = true;
        }
        if (this.highlightIndex == 5 || insert) {
            this.recordScore(bank, this.currentDate());
        }
        this.handOver = false;
        if (won) {
            ++this.gamesWon;
            ++this.winStreak;
        } else {
            ++this.gamesLost;
            this.winStreak = 0;
        }
        for (i = 0; i < this.scores.length; ++i) {
            this.scores[i] = 0;
        }
        if (resetBank) {
            bank = 200;
        }
        this.turnCounter = 0;
        this.resetGame();
        this.repaint();
        // The stake for the next game. Since every change to the bank in this class is a multiple
        // of 50, the bank reaches exactly 0 rather than going below it, and is then reset to 150.
        if (bank != 0) {
            bank -= 50;
        } else {
            this.statusText = "You are broke! Resetting bank...";
            this.pause(2500);
            bank = 150;
        }
    }

    /**
     * Starts a new deal: a fresh deck, 13 cards to each seat, with seat 0's hand sorted, and all
     * per-round state cleared. It keeps the totals, turnCounter, bank, statistics and options. It
     * sets the pass screen, which paint turns into trick play in rounds without a pass.
     */
    public void resetGame() {
        this.deck = new CardDeck();
        this.returnScreen = 2;
        this.screen = 2;
        this.selectedCard = -1;
        this.roundEnded = false;
        this.undoPossible = false;
        this.undoState = 0;
        this.roundStarted = false;
        this.selectedCards.clear();
        this.playerTurn = true;
        this.leader = 0;
        this.heartsBroken = false;
        this.selectedToPass.clear();
        this.passTitle = null;
        this.passLine1 = null;
        this.passLine2 = null;
        this.statusText = null;
        this.subText = null;
        this.extraText = "";
        this.lastWinner = 4;
        this.previousLeader = 0;
        this.moveDone = false;
        this.firstDeal = true;
        // View last hand and Undo entries refer to the old deal, so they are removed from the
        // menu.
        if (this.menuItems.contains("View last hand")) {
            this.menuItems.removeElement("View last hand");
        }
        this.menuItems.removeElement("Undo");
        // Each seat gets an empty won-cards list and an empty pass list; the current and previous
        // tricks are emptied.
        for (int i = 0; i < this.wonCards.length; ++i) {
            this.wonCards[i] = null;
        }
        for (int i = 0; i < this.wonCards.length; ++i) {
            Vector cards = new Vector(52);
            this.wonCards[i] = cards;
        }
        for (int i = 0; i < this.passedCards.length; ++i) {
            Vector cards = new Vector(3);
            this.passedCards[i] = cards;
        }
        for (int i = 0; i < this.playedCards.length; ++i) {
            this.playedCards[i] = null;
        }
        for (int i = 0; i < this.lastTrick.length; ++i) {
            this.lastTrick[i] = null;
        }
        for (int i = 0; i < this.prevTrick.length; ++i) {
            this.prevTrick[i] = null;
        }
        // Card memory and void counts start from nothing, so the AI's estimates cover only this
        // deal.
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 15; ++j) {
                this.seenCards[i][j] = 0;
            }
        }
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                this.voidSuits[i][j] = 0;
            }
        }
        // Cards are drawn from the new deck seat by seat, 13 each, which uses all 52. Only seat
        // 0's hand is then sorted by the SUITS order.
        for (int playerIdx = 0; playerIdx < 4; ++playerIdx) {
            Vector playerHand = new Vector(13);
            this.hands[playerIdx] = playerHand;
            for (int idx = 0; idx < 13; ++idx) {
                this.hands[playerIdx].addElement(this.deck.drawCard());
            }
        }
        this.hands[0] = this.deck.sortBySuits(this.hands[0], SUITS);
    }

    /**
     * Paints the whole canvas white and leaves the colour set to black for the next drawing.
     */
    public void clearBackground(Graphics g) {
        int w = this.getWidth();
        int h = this.getHeight();

        g.setColor(255, 255, 255);
        g.fillRect(0, 0, w, h);
        g.setColor(0, 0, 0);
    }

    /**
     * Shows a message or a just-played card: it forces an immediate paint, blocks the calling
     * thread for tm milliseconds, then clears the message texts and paints again. The calling code
     * depends on this blocking so the computer plays appear one at a time.
     */
    protected void pause(int tm) {
        this.repaint();
        this.serviceRepaints();
        try {
            Thread.sleep(tm);
        } catch (InterruptedException e) {
        }
        this.statusText = null;
        this.subText = null;
        this.extraText = "";
        this.statusTitle = null;
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Splits on every occurrence of a one-character separator. Neighbouring separators give empty
     * strings, e.g. "a  b" gives "a", "", "b". A null or empty input gives an empty Vector.
     */
    protected Vector split(String txt, String sep) {
        Vector results = new Vector();
        if (txt != null && txt.compareTo("") != 0) {
            int index = 0;
            for (int i = 0; i < txt.length(); ++i) {
                if (txt.substring(i, i + 1).compareTo(sep) != 0) continue;
                String res = txt.substring(index, i);
                index = i + 1;
                results.addElement(res);
            }
            String res = txt.substring(index, txt.length());
            results.addElement(res);
        }
        return results;
    }

    /**
     * Synchronized with stopBlinking so the thread field and the flags change together. Each call
     * starts a new thread. Any older thread ends at its next loop check, because animThread no
     * longer names it.
     */
    public synchronized void startBlinking() {
        this.passing = true;
        this.blinkState = 1;
        this.blinkLevel = 1;
        this.animThread = new Thread(this);
        this.animThread.start();
        this.repaint();
    }

    /**
     * Clearing animThread ends the running thread's loop at its next check, which can be up to
     * about half a second later. The flags are reset here at once so the next paint shows the
     * cards still.
     */
    public synchronized void stopBlinking() {
        this.animThread = null;
        this.blinkState = 0;
        this.blinkLevel = 0;
        this.passing = false;
        this.repaintRequested = false;
        this.repaint();
    }

    /**
     * Flashes the chosen cards while this thread is still the one stored in animThread. Each phase
     * flips blinkState between 0 and blinkLevel, then waits five 100 ms steps, so each phase lasts
     * 500 ms. During the waits, repaints requested by keyPressed are served.
     */
    public void run() {
        try {
            Thread t = Thread.currentThread();
            this.blinkLevel = 1;
            while (t == this.animThread) {
                // Waits while drawTable is drawing the two-row hand, so the phase does not change
                // halfway through.
                while (this.drawingHand) {
                    Thread.sleep(10);
                }
                if (this.blinkState == 0) {
                    this.blinkState = this.blinkLevel;
                } else {
                    this.blinkState = 0;
                }
                int ms = 0;
                while (ms < 500) {
                    ms += 100;
                    if (this.repaintRequested) {
                        this.repaint();
                        this.serviceRepaints();
                        this.repaintRequested = false;
                    }
                    Thread.sleep(100);
                }
                this.repaint();
            }
            if (this.animThread == null) {      // unless a new blink has started meanwhile
                this.passing = false;
                this.blinkState = 0;
                this.blinkLevel = 0;
                this.repaint();
            }
            return;
        } catch (InterruptedException e) {
        }
    }

    /**
     * Reverses either the last pass (undoState 1) or seat 0's last card (undoState 2). Reversing
     * the card also takes back the rest of that trick, as far as it was played after seat 0, and
     * any cards already played in the next trick. undoState then drops to 0, so a second undo only
     * shows a message until another pass or play sets it again.
     */
    public void undo() {
        int i;
        if (this.undoState == 0) {
            this.statusText = "Only one undo per move.";
            this.statusTitle = "Info";
            this.pause(2000);
        } else if (this.undoState == 1) {
            this.returnScreen = 2;
            this.screen = 2;
            // Computer cards already laid on the first trick after the pass go back to their hands
            // before the pass is reversed.
            for (i = 0; i < 4; ++i) {
                if (this.playedCards[i] == null) continue;
                this.hands[i].addElement(this.playedCards[i]);
                this.playedCards[i] = null;
            }
            this.firstDeal = true;      // the first trick starts again after the pass
            this.playerTurn = true;
            for (i = 0; i < 4; ++i) {
                int pl;
                // Uses the same receiver mapping as collectPassCards. Each seat takes back, from
                // its receiver's hand, the cards stored in passedCards for that receiver.
                if (this.turnCounter % 4 == 0) {
                    pl = (i + 1) % 4;
                } else if (this.turnCounter % 4 == 1) {
                    pl = (i + 3) % 4;
                } else if (this.turnCounter % 4 == 2) {
                    pl = (i + 2) % 4;
                } else {
                    pl = i;
                }
                for (int j = 0; j < 3; ++j) {
                    Vector card = (Vector) this.passedCards[pl].elementAt(j);
                    this.hands[pl].removeElement(card);
                    this.hands[i].addElement(card);
                }
            }
            this.selectedToPass.clear();
            for (i = 0; i < 4; ++i) {
                this.passedCards[i].removeAllElements();
            }
            this.hands[0] = this.deck.sortBySuits(this.hands[0], SUITS);
        } else if (this.undoState == 2) {
            // The completed trick's cards are taken back out of the winner's won cards.
            if (this.lastWinner != 4) {
                for (i = 0; i < 4; ++i) {
                    if (this.wonCards[this.lastWinner].contains(this.playedCards[i])) {
                        this.wonCards[this.lastWinner].removeElement(this.playedCards[i]);
                    }
                    if (this.wonCards[this.lastWinner].contains(this.lastTrick[i])) {
                        this.wonCards[this.lastWinner].removeElement(this.lastTrick[i]);
                    }
                }
            }
            // The led suit is read from the winner's card, which always follows the lead. Each
            // seat that played another suit in that trick loses one count of its void in that
            // suit.
            if (this.lastWinner != 4) {
                int suit = this.deck.getSuitIndex(this.lastTrick[this.lastWinner]);
                for (int p = 0; p < 4; ++p) {
                    if (this.lastTrick[p] != null && suit != this.deck.getSuitIndex(this.lastTrick[p]) && this.voidSuits[suit][p] > 0) {
                        --this.voidSuits[suit][p];
                    }
                }
            }
            // Cards already played in the next trick go back to their hands and are marked unseen.
            for (i = 3; i >= 0; --i) {
                if (this.playedCards[i] == null) continue;
                this.hands[i].addElement(this.playedCards[i]);
                this.seenCards[this.deck.getSuitIndex(this.playedCards[i])][this.deck.getValue(this.playedCards[i])] = 0;
                this.playedCards[i] = null;
            }
            // Seats from previousLeader - 1 down to 0 played at or after seat 0 in the undone
            // trick, so their cards go back to hand and are marked unseen. Seats previousLeader to
            // 3 played before seat 0 and keep their cards on the table. Example: previousLeader 2
            // returns seat 0's and West's cards. A previous leader of 0 wraps to 3, returning all
            // four.
            i = this.previousLeader - 1;
            if (i == -1) {
                i = 3;
            }
            while (i >= 0) {
                if (this.lastTrick[i] != null) {
                    this.hands[i].addElement(this.lastTrick[i]);
                    this.seenCards[this.deck.getSuitIndex(this.lastTrick[i])][this.deck.getValue(this.lastTrick[i])] = 0;
                    this.lastTrick[i] = null;
                }
                --i;
            }
            // What remains of that trick becomes the current trick again, and lastTrick is set
            // from prevTrick wherever prevTrick holds a card.
            for (i = 0; i < 4; ++i) {
                this.playedCards[i] = this.lastTrick[i];
                if (this.prevTrick[i] == null) continue;
                this.lastTrick[i] = this.prevTrick[i];
            }
            this.hands[0] = this.deck.sortBySuits(this.hands[0], SUITS);
            // The leader goes back to the undone trick's leader, and trickPos to 0 so that
            // keyPressed accepts seat 0's next card.
            this.leader = this.previousLeader;
            this.trickPos = 0;
        }
        // On 96-wide canvases undo is chosen from the menu, so play resumes on the saved return
        // screen.
        if (this.getWidth() == 96) {
            this.screen = this.returnScreen;
        }
        this.undoState = 0;
        this.moveDone = false;
        this.repaint();
    }

    /**
     * Sets the table colour for the current theme. The three image themes also get a fill colour
     * under their background image. Monochrome displays always use white.
     */
    private void setThemeColor(Graphics g) {
        if (Hearts.colorDisplay) {
            switch (themeIndex) {
                case 0: g.setColor(44, 92, 65); break;    // Water
                case 1: g.setColor(44, 92, 65); break;    // Pattern
                case 2: g.setColor(44, 92, 65); break;    // Green Waves
                case 3: g.setColor(44, 92, 65); break;    // Green theme
                case 4: g.setColor(0, 0, 102); break;     // Blue theme (default)
                case 5: g.setColor(51, 0, 51); break;     // Purple theme
                case 6: g.setColor(153, 0, 0); break;     // Red theme
                case 7: g.setColor(255, 153, 0); break;   // Orange theme
                case 8: g.setColor(255, 255, 0); break;   // Yellow theme
                default: break;
            }
        } else {
            g.setColor(255, 255, 255);
        }
    }

    /**
     * Draws "10" with one-pixel lines inside the card's top-left corner: a dot and a vertical
     * stroke for the 1, and a closed rectangle three pixels wide and nine high for the 0.
     */
    public void drawTenMark(int[][] corner, Graphics g, int xOffset) {
        int i = 0;
        g.drawLine(corner[i][0] + 1 + xOffset, corner[i][1] + 3, corner[i][0] + 1 + xOffset, corner[i][1] + 3);
        g.drawLine(corner[i][0] + 2 + xOffset, corner[i][1] + 2, corner[i][0] + 2 + xOffset, corner[i][1] + 11);
        g.drawLine(corner[i][0] + 4 + xOffset, corner[i][1] + 2, corner[i][0] + 4 + xOffset, corner[i][1] + 11);
        g.drawLine(corner[i][0] + 4 + xOffset, corner[i][1] + 2, corner[i][0] + 7 + xOffset, corner[i][1] + 2);
        g.drawLine(corner[i][0] + 4 + xOffset, corner[i][1] + 11, corner[i][0] + 7 + xOffset, corner[i][1] + 11);
        g.drawLine(corner[i][0] + 7 + xOffset, corner[i][1] + 2, corner[i][0] + 7 + xOffset, corner[i][1] + 11);
    }

    /**
     * Moves seat 0's three chosen cards to passedCards of the receiver: West (1) when turnCounter
     * % 4 is 0, East (3) when it is 1, North (2) otherwise. The cards are collected before any is
     * removed, because removing by position would shift the later positions. The method then ends
     * the blinking and switches to trick play.
     */
    public void passSelectedCards() {
        Vector selCards = new Vector(3);
        int pIdx;
        pIdx = this.turnCounter % 4 == 0 ? 1 : (this.turnCounter % 4 == 1 ? 3 : 2);
        Enumeration enumer = this.selectedCards.keys();
        while (enumer.hasMoreElements()) {
            int p = ((Integer) enumer.nextElement()).intValue();
            selCards.addElement(this.hands[0].elementAt(p));
        }
        for (int i = 0; i < selCards.size(); ++i) {
            Vector card = (Vector) selCards.elementAt(i);
            this.hands[0].removeElement(card);
            this.passedCards[pIdx].addElement(card);
        }
        this.selectedCards.clear();
        this.stopBlinking();
        this.selectedCard = -1;
        this.returnScreen = 3;
        this.screen = 3;
        this.passTitle = null;
        this.passLine1 = null;
    }

    /**
     * Adds seat p's three chosen cards to the pass list of its receiver: the next seat, the
     * previous seat or the opposite one, by turnCounter % 4. selectPassCards has already removed
     * them from the hand.
     */
    public void collectPassCards(int p) {
        int pl;
        pl = this.turnCounter % 4 == 0 ? (p + 1) % 4 : (this.turnCounter % 4 == 1 ? (p + 3) % 4 : (p + 2) % 4);
        Vector[] cards = this.selectPassCards(p);
        for (int j = 0; j < cards.length; ++j) {
            Vector card = cards[j];
            this.hands[p].removeElement(card);
            this.passedCards[pl].addElement(card);
        }
    }

    /**
     * Plays the computer seats up to seat 0's turn. On the first trick of a deal, the holder of
     * the two of clubs leads: seat 0 gets a reminder prompt, any other seat plays it at once.
     * Otherwise a computer leader chooses a lead. Then every seat after the leader, up to seat 3,
     * follows.
     */
    private void startTrick() {
        this.playerTurn = false;
        if (!(this.menuItems.contains("View last hand") || this.firstDeal || this.getWidth() <= 130)) {
            this.menuItems.insertElementAt("View last hand", 2);
        }
        if (this.firstDeal) {
            this.firstDeal = false;
            this.pause(100);
            Vector startCard = this.deck.newCard(CardDeck.clubsSuit, "2", 2, 2);
            // indexOf returns 13 when the card is not in the hand. A hand holds at most 13 cards,
            // so 13 is never a real position.
            if (this.indexOf(0, startCard) != 13) {
                this.passTitle = "You must play";
                this.passLine1 = "the 2 of Clubs";
                this.passLine2 = null;
                this.passLine3 = null;
                this.leader = 0;
                this.repaint();
            } else if (this.indexOf(1, startCard) != 13) {
                this.leader = 1;
                this.playCard(1, this.indexOf(1, startCard));
            } else if (this.indexOf(2, startCard) != 13) {
                this.leader = 2;
                this.playCard(2, this.indexOf(2, startCard));
            } else {
                this.leader = 3;
                this.playCard(3, this.indexOf(3, startCard));
            }
            // trickPos starts one past the leader. Example: leader 2 lets East (3) play, trickPos
            // reaches 4 and the loop stops for seat 0. With seat 0 leading the loop does not run.
            this.trickPos = this.leader + 1;
            if (this.indexOf(0, startCard) == 13) {
                this.pause(100);
            }
        } else if (this.leader != 0) {
            int card = this.chooseCard(this.leader);
            this.playCard(this.leader, card);
            this.trickPos = this.leader + 1;
            this.pause(100);
        }
        while (this.trickPos % 4 != 0 && this.leader != 0) {
            this.aiPlay(this.trickPos % 4);
            this.pause(50);
            ++this.trickPos;
        }
        // After seat 0's first trick of the deal, wider screens gain View last hand once all four
        // cards of a trick are on the table.
        if (!(this.menuItems.contains("View last hand") || this.playedCards[0] == null || this.playedCards[1] == null || this.playedCards[2] == null || this.playedCards[3] == null || this.getWidth() <= 130)) {
            this.menuItems.insertElementAt("View last hand", 2);
        }
    }

    /**
     * Moves a card from a seat's hand to the table. A heart breaks hearts, and so does the queen
     * of spades when queenBreaks is set. A seat that does not follow the leader's suit gets one
     * more count in voidSuits for that suit. The leader's card must already be on the table before
     * anyone else plays.
     */
    private void playCard(int who, int cardToPlay) {
        Vector card = (Vector) this.hands[who].elementAt(cardToPlay);
        this.playedCards[who] = card;
        this.hands[who].removeElementAt(cardToPlay);
        if (!this.heartsBroken && this.deck.getSuit(card).compareTo("hearts") == 0) {
            this.heartsBroken = true;
        }
        if (this.queenBreaks && !this.heartsBroken && this.deck.getSuitIndex(card) == 0 && this.deck.getValue(card) == 12) {
            this.heartsBroken = true;
        }
        if (this.leader != who) {
            int suitCheck = this.deck.getSuitIndex(this.playedCards[this.leader]);
            if (suitCheck != this.deck.getSuitIndex(card)) {
                ++this.voidSuits[suitCheck][who];
            }
        }
    }

    /**
     * A computer seat following a lead plays the card chosen by chooseFollowCard.
     */
    private void aiPlay(int who) {
        this.playCard(who, this.chooseFollowCard(who));
    }

    /**
     * Shows the previous trick on a dark blue background, with a Back label. It uses the same
     * positions as drawPlayedCards: seat 0 below centre, North above it, West to the left and East
     * to the right.
     */
    private void drawLastTrick(Graphics g) {
        this.viewingLastHand = true;
        g.setColor(0, 0, 51);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0, 0, 0);
        int cGap = 3;
        // The four-card cross is centred. Example: width 96 with spacing 9 and card width 17 gives
        // left = (96 - 18 - 17 - 30 - 6) / 2 = 12.
        int left = (this.getWidth() - cardSpacing * 2 - cardWidth - 30 - cGap * 2) / 2;
        int top = (this.getHeight() - gap - rowHeight * 2 - cardHeight - cGap - 4) / 2;
        int[][] corner = new int[1][2];
        if (this.lastTrick[0] != null) {
            corner[0][0] = cardSpacing + left + cGap + 14 + 1;
            corner[0][1] = gap + top + rowHeight + cGap + 1;
            this.drawFaceUpCard(g, corner, this.lastTrick[0], cardWidth + 1, rowHeight, 8);
        }
        if (this.lastTrick[1] != null) {
            corner[0][0] = cardSpacing + left;
            corner[0][1] = gap + top + 2;
            this.drawCardFace(g, corner, this.lastTrick[1], 14, cardHeight);
        }
        if (this.lastTrick[2] != null) {
            corner[0][0] = cardSpacing + left + cGap + 14 + 1;
            corner[0][1] = gap + top;
            this.drawFaceUpCard(g, corner, this.lastTrick[2], cardWidth + 1, rowHeight, 8);
        }
        if (this.lastTrick[3] != null) {
            corner[0][0] = cardSpacing + left + cGap * 2 + 14 + cardWidth + 3;
            corner[0][1] = gap + top + 2;
            this.drawCardFace(g, corner, this.lastTrick[3], 14, cardHeight);
        }
        int orgColor = g.getColor();
        int textHeight = g.getFont().getHeight();
        if (Hearts.colorDisplay) {
            g.setColor(19, 1, 126);
        } else {
            g.setColor(255, 255, 255);
        }
        String text_left = "Back";
        int wb1 = g.getFont().stringWidth(text_left);
        g.fillRect(this.getWidth() - wb1 - 2, this.getHeight() - textHeight - 2, wb1 + 2, textHeight + 2);
        if (Hearts.colorDisplay) {
            g.setColor(255, 255, 255);
        } else {
            g.setColor(0, 0, 0);
        }
        g.drawString(text_left, this.getWidth() - wb1 - 1, this.getHeight() - textHeight - 1, 20);
        g.setColor(orgColor);
    }

    /**
     * Draws the cards of the current trick in a cross. Seats 0 and 2 are wide, short cards one
     * above the other in the middle, and seats 1 and 3 are tall cards to the left and right. Only
     * seats that have played are drawn.
     */
    private void drawPlayedCards(Graphics g) {
        int cGap = 3;

        int left = (this.getWidth() - cardSpacing * 2 - cardWidth - 30 - cGap * 2) / 2;
        int top = (this.getHeight() - gap - rowHeight * 2 - cardHeight - cGap - 4) / 2;
        int[][] corner = new int[1][2];
        if (this.playedCards[0] != null) {
            corner[0][0] = cardSpacing + left + cGap + 14 + 1;
            corner[0][1] = gap + top + rowHeight + cGap + 1;
            this.drawFaceUpCard(g, corner, this.playedCards[0], cardWidth + 1, rowHeight, 8);
        }
        if (this.playedCards[1] != null) {
            corner[0][0] = cardSpacing + left;
            corner[0][1] = gap + top + 2;
            this.drawCardFace(g, corner, this.playedCards[1], 14, cardHeight);
        }
        if (this.playedCards[2] != null) {
            corner[0][0] = cardSpacing + left + cGap + 14 + 1;
            corner[0][1] = gap + top;
            this.drawFaceUpCard(g, corner, this.playedCards[2], cardWidth + 1, rowHeight, 8);
        }
        if (this.playedCards[3] != null) {
            corner[0][0] = cardSpacing + left + cGap * 2 + 14 + cardWidth + 3;
            corner[0][1] = gap + top + 2;
            this.drawCardFace(g, corner, this.playedCards[3], 14, cardHeight);
        }
    }

    /**
     * Finds a card by value and suit name in a seat's hand and returns the first position. It
     * returns 13 when the card is absent.
     */
    private int indexOf(int who, Vector card) {
        for (int i = 0; i < this.hands[who].size(); ++i) {
            Vector tmp = (Vector) this.hands[who].elementAt(i);
            if (this.deck.getValue(tmp) != this.deck.getValue(card)) continue;
            if (this.deck.getSuit(tmp).compareTo(this.deck.getSuit(card)) != 0) continue;
            return i;
        }
        return 13;
    }

    // ============================================================================
    // Game Flow - Card Selection/Playing
    // ============================================================================
    private void playSelectedCard() {
        // Checks seat 0's chosen card against the rules in order, showing the first rule broken as
        // a message. Otherwise it plays the card, lets the seats after it finish the trick, scores
        // the trick and starts the next. handled records that a rule or the play has fired, so the
        // later checks are skipped. Any exception is caught and ignored, so a failed check leaves
        // the card unplayed.
        int handled = 0;
        try {
            if (this.passTitle != null) {
                this.passTitle = null;
                this.passLine1 = null;
            }
            // On the first trick (13 cards in hand) a seat that cannot follow may not throw a
            // heart or the queen of spades.
            if (this.hands[0].size() == 13 && this.leader != 0) {
                if (this.suitAbsent(0, this.deck.getSuit(this.playedCards[this.leader]))) {
                    if (this.deck.getSuit((Vector) this.hands[0].elementAt(this.selectedCard)).compareTo("hearts") == 0) {
                        ++handled;
                        this.statusText = "You cannot play a point card yet.";
                        this.statusTitle = "Info";
                        this.pause(1500);
                    } else if (this.deck.getSuitIndex((Vector) this.hands[0].elementAt(this.selectedCard)) == 0 && this.deck.getValue((Vector) this.hands[0].elementAt(this.selectedCard)) == 12) {
                        ++handled;
                        this.statusText = "You cannot play a point card yet.";
                        this.statusTitle = "Info";
                        this.pause(1500);
                    }
                }
            }
            // The first trick led by seat 0 must begin with the two of clubs.
            if (handled == 0 && this.hands[0].size() == 13 && this.leader == 0) {
                if (this.deck.getSuit((Vector) this.hands[0].elementAt(this.selectedCard)).compareTo("clubs") != 0 || this.deck.getValue((Vector) this.hands[0].elementAt(this.selectedCard)) != 2) {
                    ++handled;
                    this.statusText = "You must start with 2 of Clubs.";
                    this.statusTitle = "Info";
                    this.pause(1500);
                }
            }
            // Following with a heart before hearts are broken is refused when seat 0 still holds
            // the led suit. canPlayOn would refuse it as well, but with a different message.
            if (handled == 0 && this.deck.getSuit((Vector) this.hands[0].elementAt(this.selectedCard)).compareTo("hearts") == 0 && !this.heartsBroken && this.leader != 0 && !this.suitAbsent(0, this.deck.getSuit(this.playedCards[this.leader]))) {
                ++handled;
                this.statusText = "You cannot play a heart yet.";
                this.statusTitle = "Info";
                this.pause(1500);
            }
            // Leading a heart before hearts are broken is allowed only when the hand holds nothing
            // but hearts.
            if (handled == 0 && this.deck.getSuit((Vector) this.hands[0].elementAt(this.selectedCard)).compareTo("hearts") == 0 && !this.heartsBroken && this.leader == 0 && this.hasSuitOther(0, "hearts")) {
                ++handled;
                this.statusText = "You cannot play a heart yet.";
                this.statusTitle = "Info";
                this.pause(1500);
            }
            if (handled == 0) {
                if (this.selectedCard > -1 && this.canPlayOn(this.selectedCard)) {
                    ++handled;
                    this.playCard(0, this.selectedCard);
                    this.selectedCard = -1;
                    this.pause(300);
                    this.undoPossible = true;
                    this.undoState = 2;
                    // If West has not played yet, seat 0 was not last. Seats 1 to 3 then play in
                    // turn until one has already played or seat 4 (wrapping to 0) is reached.
                    // Example: with leader 2, North and East played first, so only West plays
                    // here.
                    if (this.playedCards[1] == null) {
                        int i = 1;
                        while (i % 4 != 0 && this.playedCards[i] == null) {
                            this.aiPlay(i % 4);
                            this.pause(100);
                            ++i;
                        }
                        this.pause(200);
                    }
                    // The trick is finished. The winner becomes the leader and takes all four
                    // cards, and each card is marked seen. The trick history shifts: lastTrick
                    // moves into prevTrick and the played cards into lastTrick. Undo relies on
                    // previousLeader and this history.
                    this.previousLeader = this.leader;
                    this.leader = this.trickWinner();
                    this.lastWinner = this.leader;
                    for (int i = 0; i < 4; ++i) {
                        this.wonCards[this.leader].addElement(this.playedCards[i]);
                        this.recordCard(this.playedCards[i]);
                        this.prevTrick[i] = this.lastTrick[i];
                        this.lastTrick[i] = this.playedCards[i];
                        this.playedCards[i] = null;
                    }
                    // The next trick is started directly here while cards remain, so the computer
                    // seats play without waiting for a repaint.
                    if (this.hands[0].size() > 0) {
                        this.startTrick();
                    }
                    this.repaint();
                }
            }
            // When no rule message was shown and nothing was played, the reason given is either
            // that no card is chosen or that the led suit must be followed.
            if (handled == 0) {
                if (this.selectedCard < 0) {
                    this.statusText = "You must select a card to play.";
                    this.statusTitle = "Info";
                    this.pause(1500);
                } else {
                    String tmp = "";
                    if (this.deck.getSuit(this.playedCards[this.leader]).compareTo("clubs") == 0) {
                        tmp = "club";
                    } else if (this.deck.getSuit(this.playedCards[this.leader]).compareTo("spades") == 0) {
                        tmp = "spade";
                    } else if (this.deck.getSuit(this.playedCards[this.leader]).compareTo("diamonds") == 0) {
                        tmp = "diamond";
                    } else {
                        tmp = "heart";
                    }
                    this.statusText = "You must play a " + tmp + ".";
                    this.statusTitle = "Info";
                    this.pause(1500);
                }
            }
        } catch (Exception e) {
        }
    }

    // ============================================================================
    // Drawing - Scoring and Stack Management
    // ============================================================================

    private void drawRoundScores(Graphics g) {
        // Draws the round's results. It computes each seat's points from wonCards, adds them to
        // the totals once per round, and decides whether the game has ended. It lists the totals
        // with this round's points in parentheses and ends with a message line.
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0, 0, 0);
        String shooter = null;
        int[] roundPoints = new int[4];
        // Each heart is worth 1 point, the queen of spades 13, and the jack of diamonds -10 while
        // that option is on. Example: a seat holding 3 hearts and the jack scores 3 - 10 = -7.
        for (int i = 0; i < this.wonCards.length; ++i) {
            roundPoints[i] = 0;
            int queenTaken = 0;
            int heartCount = 0;
            for (int h = 0; h < this.wonCards[i].size(); ++h) {
                Vector wc = (Vector) this.wonCards[i].elementAt(h);
                if (this.deck.getSuit(wc).compareTo("hearts") == 0) {
                    ++heartCount;
                    ++roundPoints[i];
                } else if (this.deck.getSuitIndex(wc) == 0 && this.deck.getValue(wc) == 12) {
                    queenTaken = 1;
                    roundPoints[i] += 13;
                } else if (this.deck.getSuit(wc).compareTo("diamonds") == 0 && this.deck.getValue(wc) == 11 && this.jackDiamondsOn) {
                    roundPoints[i] -= 10;
                }
            }
            // Taking all 13 hearts and the queen gives every other seat 26 and the taker 0, and
            // stops the loop. Example: West shoots, giving 26, 0, 26, 26.
            if (queenTaken == 1 && heartCount == 13) {
                shooter = PLAYER_NAMES[i];
                for (int k = 0; k < PLAYER_NAMES.length; ++k) {
                    if (k != i) {
                        roundPoints[k] = 26;
                    }
                }
                roundPoints[i] = 0;
                i = this.wonCards.length;
            }
        }
        // The round's points and turn count once, on the first paint of the score screen
        if (!this.roundEnded) {
            for (int i = 0; i < this.scores.length; ++i) {
                this.scores[i] += roundPoints[i];
            }
            ++this.turnCounter;
            this.roundEnded = true;
        }
        String winner = null;
        boolean gameEnded = false;
        // The game ends when any total reaches 100.
        for (int i = 0; i < this.scores.length; ++i) {
            if (this.scores[i] >= 100) {
                gameEnded = true;
                i = this.scores.length;
            }
        }
        String winMessage = "";
        boolean tie = false;
        if (gameEnded) {
            // The lowest total wins. If several seats share it, the game is a tie and continues
            // with another round.
            int lowest = this.scores[0];
            for (int i = 1; i < this.scores.length; ++i) {
                if (this.scores[i] < lowest) {
                    lowest = this.scores[i];
                }
            }
            int counter = 0;
            for (int i = 0; i < this.scores.length; ++i) {
                if (this.scores[i] == lowest) {
                    ++counter;
                    winner = PLAYER_NAMES[i];
                    winnerIndex = i;
                }
            }
            if (counter > 1) {
                tie = true;
            } else {
                winMessage = winner + " won!";
            }
        }
        int height = this.getHeight();
        int dist = 2;
        int sPos2 = 0;
        int sPos1;
        // Row step and spacing shrink on short canvases, and shrink further when an extra line is
        // needed for a tie, a moon shot or a game end.
        if (height < 80 && (tie || shooter != null || gameEnded)) {
            sPos1 = 11;
            dist = 0;
        } else if (height < 80) {
            sPos1 = 12;
        } else if (height < 100) {
            sPos1 = 13;
            dist = 4;
            sPos2 = 2;
        } else {
            sPos1 = 14;
            dist = 4;
            sPos2 = 4;
        }
        // On canvases up to 96 pixels wide the totals are laid out as a compass, with short names;
        // wider canvases list the four seats in rows.
        if (this.getWidth() <= 96) {
            g.drawString("N: " + this.scores[2] + " (" + roundPoints[2] + ")", this.getWidth() / 2, sPos2, 17);
            g.drawString("W: " + this.scores[1] + " (" + roundPoints[1] + ")", 1, sPos1 + sPos2, 20);
            String msg2 = "E: " + this.scores[3] + " (" + roundPoints[3] + ")";
            int textWidth = g.getFont().stringWidth(msg2);
            g.drawString(msg2, this.getWidth() - textWidth, sPos1 + sPos2, 20);
            g.drawString("You: " + this.scores[0] + " (" + roundPoints[0] + ")", this.getWidth() / 2, sPos1 * 2 + sPos2, 17);
        } else {
            g.drawString("You: " + this.scores[0] + " (" + roundPoints[0] + ")", 1, sPos2, 20);
            g.drawString("West: " + this.scores[1] + " (" + roundPoints[1] + ")", 1, sPos1 + sPos2, 20);
            g.drawString("North: " + this.scores[2] + " (" + roundPoints[2] + ")", 1, sPos1 * 2 + sPos2, 20);
            g.drawString("East: " + this.scores[3] + " (" + roundPoints[3] + ")", 1, sPos1 * 3 + sPos2, 20);
        }
        // The closing lines depend on the result: plain continue, a tie, a moon shot in a running
        // game, or a finished game with or without a moon shot. Only the two finished-game cases
        // set handOver.
        if (!gameEnded && shooter == null && !tie) {
            g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
            if ("en".compareTo("en") != 0) {
                g.drawString("", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
            }
        } else if (tie) {
            if ("en".compareTo("en") == 0) {
                g.drawString("Tie, game extends!", this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
            } else {
                g.drawString("Tie, game extends!", this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                g.drawString("", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
                g.drawString("", this.getWidth() / 2, sPos1 * 7 + sPos2 + dist, 17);
            }
        } else if (shooter != null && !gameEnded) {
            if (this.getWidth() <= 96 && shooter.compareTo("North") == 0) {
                shooter = "N";
            }
            String shooterMsg = shooter + " shot the moon";
            if (("en".compareTo("en") == 0 || "en".compareTo("it") == 0) && (this.getWidth() > 96 || shooter.compareTo("You") == 0 || shooter.compareTo("N") == 0)) {
                shooterMsg = shooterMsg + "!";
            }
            if ("en".compareTo("en") != 0 && "en".compareTo("it") != 0) {
                g.drawString(shooterMsg, this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                g.drawString("!", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
                g.drawString("", this.getWidth() / 2, sPos1 * 7 + sPos2 + dist, 17);
            } else {
                g.drawString(shooterMsg, this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
                if ("en".compareTo("it") == 0) {
                    g.drawString("", this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
                }
            }
        } else if (shooter != null && gameEnded) {
            if (this.getWidth() <= 96) {
                g.drawString(shooter + " shot the moon", this.getWidth() / 2, sPos1 * 3 + sPos2 + dist, 17);
                g.drawString("" + winMessage, this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
            } else {
                String shooterMsg = shooter + " shot the moon";
                if ("en".compareTo("en") == 0 && (this.getWidth() > 96 || shooter.compareTo("You") == 0)) {
                    shooterMsg = shooterMsg + "!";
                }
                if ("en".compareTo("en") == 0) {
                    g.drawString(shooterMsg, this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                    g.drawString(winMessage, this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
                    g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
                } else {
                    g.drawString(shooterMsg, this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                    g.drawString("", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
                    g.drawString(winMessage, this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
                    g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 7 + sPos2 + dist, 17);
                    g.drawString("", this.getWidth() / 2, sPos1 * 8 + sPos2 + dist, 17);
                }
            }
            // Tells the star key on the score screen to close the game through finishHand instead
            // of dealing a new round.
            this.handOver = true;
        } else {
            if (this.getWidth() == 96) {
                g.drawString(winMessage, this.getWidth() / 2, sPos1 * 3 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 5 + sPos2 + dist, 17);
            } else {
                g.drawString(winMessage, this.getWidth() / 2, sPos1 * 4 + sPos2 + dist, 17);
                g.drawString("Press * to continue", this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
            }
            if ("en".compareTo("en") != 0) {
                g.drawString("", this.getWidth() / 2, sPos1 * 6 + sPos2 + dist, 17);
            }
            this.handOver = true;
        }
    }

    /**
     * Returns a value from dealTable for suit s seen from seat p, for use in the lead and follow
     * rules. It applies only when no seat is void in the suit and more than four of its cards
     * remain out. The row is own count + seen % 4 + seen / 4, the column seen / 4 + 1. Example: 3
     * in hand and 5 seen give row 5, column 2. With exactly one void seat and more than four cards
     * out, thresholdTable is used instead; otherwise the result is 0.
     */
    private int estimateValue(int s, int p) {
        int quarter = this.countSeen(s) / 4;
        if (this.suitStrength(s, p) == 0) {
            int index = this.countSuit(s, p) + this.countSeen(s) % 4 + quarter;
            return dealTable[index][quarter + 1];
        }
        if (this.countVoids(s, p) == 1 && this.countRemaining(s, p) > 4) {
            return thresholdTable[13 - this.countSuit(s, p) - this.countSeen(s)];
        }
        return 0;
    }

    /**
     * The same dealTable lookup as estimateValue. It is used only for the strength-0 case and
     * returns 0 otherwise, so suits with voids or few cards out score lowest.
     */
    private int estimateRisk(int s, int p) {
        int quarter = this.countSeen(s) / 4;
        if (this.suitStrength(s, p) == 0) {
            int index = this.countSuit(s, p) + this.countSeen(s) % 4 + quarter;
            return dealTable[index][quarter + 1];
        }
        return 0;
    }

    // Choose the card a computer player leads with
    private int chooseCard(int p) {
        // The queen of spades decides the lead. While it is out, the seat tries to force it out
        // with low spades, or leads short minor suits and low cards. When the seat holds it, the
        // seat tries to empty clubs or diamonds. Once it has been played, the jack of diamonds and
        // the risk scores decide. Any exception ends the search and falls back to the first card
        // after the try block.
        int card = 0;
        try {
            int seenQuarter = this.countSeen(0) / 4;
            int queenIdx = this.findCard(0, 12, p);
            int spadesSeen = this.countSeen(0);
            int nSpades = this.countSuit(0, p);
            int clubsSeen = this.countSeen(3);
            int nClubs = this.countSuit(3, p);
            int lowClubs = this.countLowCards(3, p);
            int diamondsSeen = this.countSeen(2);
            int nDiamonds = this.countSuit(2, p);
            int lowDiamonds = this.countLowCards(2, p);
            int nHearts = this.countSuit(1, p);
            int spadesBelowQueen = this.deck.countSuitBelow(0, 12, this.hands[p]);
            Vector clubList = this.deck.indexesOfSuit(this.hands[p], 3);
            Vector diamondList = this.deck.indexesOfSuit(this.hands[p], 2);
            Vector heartList = this.deck.indexesOfSuit(this.hands[p], 1);
            Vector spadesList = this.deck.indexesOfSuit(this.hands[p], 0);
            // Low spades are led when the queen is out and not held, and the seat has spades. This
            // needs one of three cases: the king and ace are both out of this hand; enough low
            // spades (below-queen count plus seen / 4 at least 3, with more than one low spade);
            // or a single spade left elsewhere and a low one here. The highest spade under the
            // queen is led.
            if (this.seenCards[0][12] == 0 && queenIdx == 13 && nSpades > 0
                    && (this.findCard(0, 13, p) == 13 && this.findCard(0, 14, p) == 13 || spadesBelowQueen + seenQuarter >= 3 && spadesBelowQueen > 1 || spadesSeen + nSpades == 12 && spadesBelowQueen > 0)) {
                // Lead a spade below the queen to flush the queen out
                for (int i = spadesList.size() - 1; i >= 0; --i) {
                    Vector tmpCard = (Vector) this.hands[p].elementAt(Integer.parseInt(spadesList.elementAt(i).toString()));
                    if (this.deck.getValue(tmpCard) < 12) {
                        return Integer.parseInt(spadesList.elementAt(i).toString());
                    }
                }
            } else {
                // The held queen is led when one spade remains elsewhere and the king or ace is
                // still out of this hand, or when two remain and both the king and ace are out.
                if (queenIdx != 13 && spadesList.size() != 0 && (spadesSeen + nSpades == 12
                        && (this.seenCards[0][13] == 0 && this.findCard(0, 13, p) == 13 || this.seenCards[0][14] == 0 && this.findCard(0, 14, p) == 13)
                        || spadesSeen + nSpades == 11 && this.seenCards[0][13] == 0 && this.findCard(0, 13, p) == 13 && this.seenCards[0][14] == 0 && this.findCard(0, 14, p) == 13)) {
                    return queenIdx;
                }
                // Holding the queen, the seat leads the minor suit it can empty sooner: seen +
                // count * (4 - strength) at most 12. Example: 4 clubs seen and 2 held at strength
                // 0 give 4 + 8 = 12, so clubs qualify.
                if (queenIdx != 13 && (clubsSeen + nClubs * (4 - this.suitStrength(3, p)) <= 12 && nClubs > 0 || diamondsSeen + nDiamonds * (4 - this.suitStrength(2, p)) <= 12 && nDiamonds > 0)) {
                    if (clubsSeen + nClubs * (4 - this.suitStrength(3, p)) <= diamondsSeen + nDiamonds * (4 - this.suitStrength(2, p)) && nClubs > 0) {
                        return this.chooseLead(3, p);
                    }
                    if (nDiamonds > 0) {
                        return this.chooseLead(2, p);
                    }
                    if (nClubs > 0) {
                        return this.chooseLead(3, p);
                    }
                    if (this.countSuit(1, p) > 0 && (this.heartsBroken || nHearts == this.hands[p].size())) {
                        return Integer.parseInt(heartList.elementAt(0).toString());
                    }
                    return Integer.parseInt(spadesList.elementAt(0).toString());
                }
                // The queen is still out and not held. A short minor suit is led first; failing
                // that, a low card counted by countBelow; failing that, a spade below the queen or
                // a suit by estimateValue.
                if (this.seenCards[0][12] == 0 && queenIdx == 13) {
                    // A club is led when the seat holds few low clubs, the suit is short and
                    // little seen, and there are more clubs than low ones. The suit must be free
                    // of voids, or hearts not yet broken.
                    if (lowClubs < 2 && (lowClubs <= lowDiamonds || nDiamonds - lowDiamonds == 0) && clubsSeen < 4 && nClubs <= 5 && nClubs > 0 && nClubs - lowClubs > 0
                            && (this.suitStrength(3, p) == 0 || !this.heartsBroken)) {
                        return this.chooseSafeCard(3, p);
                    }
                    if (lowDiamonds < 2 && diamondsSeen < 4 && nDiamonds <= 5 && nDiamonds > 0 && nDiamonds - lowDiamonds > 0 && (this.suitStrength(2, p) == 0 || !this.heartsBroken)) {
                        return this.chooseSafeCard(2, p);
                    }
                    if (clubsSeen < 3 && nClubs <= 5 && nClubs > 0 && nClubs + clubsSeen <= nDiamonds + diamondsSeen) {
                        return this.chooseSafeCard(3, p);
                    }
                    if (diamondsSeen < 3 && nDiamonds <= 5 && nDiamonds > 0) {
                        return this.chooseSafeCard(2, p);
                    }
                    // countBelow gives how many low cards in each suit can be led. The highest of
                    // those in clubs or diamonds is preferred, then hearts if they may be led,
                    // then spades.
                    int safeClubs = this.countBelow(3, p);
                    int safeDiamonds = this.countBelow(2, p);
                    int safeSpades = this.countBelow(0, p);
                    int safeHearts = 0;
                    if (this.heartsBroken || nHearts == this.hands[p].size()) {
                        safeHearts = this.countBelow(1, p);
                    }
                    if (safeClubs >= safeDiamonds && safeClubs > 0) {
                        return Integer.parseInt(clubList.elementAt(safeClubs - 1).toString());
                    }
                    if (safeDiamonds > 0) {
                        return Integer.parseInt(diamondList.elementAt(safeDiamonds - 1).toString());
                    }
                    if (safeHearts > 0) {
                        return Integer.parseInt(heartList.elementAt(safeHearts - 1).toString());
                    }
                    if (safeSpades > 0) {
                        return Integer.parseInt(spadesList.elementAt(safeSpades - 1).toString());
                    }
                    int diamondsValue = this.estimateValue(2, p);
                    int clubsValue = this.estimateValue(3, p);
                    if (this.heartsBroken) {
                        this.estimateValue(1, p);
                    }
                    if (this.deck.countSuitBelow(0, 12, this.hands[p]) > 0) {
                        return Integer.parseInt(spadesList.elementAt(0).toString());
                    }
                    if (clubsValue >= diamondsValue && nClubs > 0) {
                        return Integer.parseInt(clubList.elementAt(0).toString());
                    }
                    if (nDiamonds > 0) {
                        return Integer.parseInt(diamondList.elementAt(0).toString());
                    }
                    if (nHearts > 0 && (this.heartsBroken || nHearts == this.hands[p].size())) {
                        return Integer.parseInt(heartList.elementAt(0).toString());
                    }
                    return Integer.parseInt(spadesList.elementAt(0).toString());
                }
                // The queen has been played. From here the jack of diamonds and the risk scores
                // decide the lead.
                int highDiamonds = this.deck.countSuitAbove(2, 11, this.hands[p]);
                int lowDiamondsBelowJack = this.deck.countSuitBelow(2, 11, this.hands[p]);
                // The jack of diamonds is led when every higher diamond is in this hand or has
                // been seen.
                if (this.findCard(2, 11, p) != 13 && (this.findCard(2, 12, p) != 13 || this.seenCards[2][12] == 1)
                        && (this.findCard(2, 13, p) != 13 || this.seenCards[2][13] == 1)
                        && (this.findCard(2, 14, p) != 13 || this.seenCards[2][14] == 1)) {
                    return this.findCard(2, 11, p);
                }
                // With the jack in hand, at most two diamonds left elsewhere and a diamond above
                // the jack held, the highest diamond is led.
                if (this.findCard(2, 11, p) != 13 && 13 - diamondsSeen - nDiamonds <= 2 && highDiamonds > 0) {
                    return Integer.parseInt(diamondList.elementAt(diamondList.size() - 1).toString());
                }
                // With a diamond risk above 60 and at least two diamonds, the highest diamond is
                // led, or the next highest when the highest is the jack.
                if (this.findCard(2, 11, p) != 13 && this.estimateRisk(2, p) > 60 && diamondList.size() > 1) {
                    Vector tmpCard = (Vector) this.hands[p].elementAt(Integer.parseInt(diamondList.elementAt(diamondList.size() - 1).toString()));
                    if (this.deck.getValue(tmpCard) != 11) {
                        return Integer.parseInt(diamondList.elementAt(diamondList.size() - 1).toString());
                    }
                    return Integer.parseInt(diamondList.elementAt(diamondList.size() - 2).toString());
                }
                if (this.findCard(2, 11, p) != 13 && lowDiamondsBelowJack > 1) {
                    return Integer.parseInt(diamondList.elementAt(0).toString());
                }
                if (lowClubs < 2 && (lowClubs <= lowDiamonds || nDiamonds - lowDiamonds == 0) && clubsSeen < 4 && nClubs <= 5 && nClubs > 0 && nClubs - lowClubs > 0
                        && (this.suitStrength(3, p) == 0 || !this.heartsBroken)) {
                    return this.chooseSafeCard(3, p);
                }
                if (lowDiamonds < 2 && diamondsSeen < 4 && nDiamonds <= 5 && nDiamonds > 0 && nDiamonds - lowDiamonds > 0 && (this.suitStrength(2, p) == 0 || !this.heartsBroken)) {
                    return this.chooseSafeCard(2, p);
                }
                if (clubsSeen < 3 && nClubs <= 5 && nClubs > 0 && nClubs + clubsSeen <= nDiamonds + diamondsSeen) {
                    return this.chooseSafeCard(3, p);
                }
                if (diamondsSeen < 3 && nDiamonds <= 5 && nDiamonds > 0) {
                    return this.chooseSafeCard(2, p);
                }
                // Risk scores for the four suits. A suit over 75 is led with its lowest card,
                // clubs first, then diamonds, then spades while the queen is not held.
                int diamondsRisk = this.estimateRisk(2, p);
                int clubsRisk = this.estimateRisk(3, p);
                int spadesRisk = this.estimateRisk(0, p);
                int heartsRisk = 0;
                if (this.heartsBroken) {
                    heartsRisk = this.estimateRisk(1, p);
                }
                if (clubsRisk >= diamondsRisk && clubsRisk >= spadesRisk && nClubs > 0 && clubsRisk > 75) {
                    return Integer.parseInt(clubList.elementAt(0).toString());
                }
                if (diamondsRisk >= spadesRisk && nDiamonds > 0 && diamondsRisk > 75) {
                    return Integer.parseInt(diamondList.elementAt(0).toString());
                }
                if (spadesRisk > 75 && queenIdx == 13 && nSpades > 0) {
                    Vector tmpCard = (Vector) this.hands[p].elementAt(Integer.parseInt(spadesList.elementAt(0).toString()));
                    if (this.deck.getValue(tmpCard) != 12) {
                        return Integer.parseInt(spadesList.elementAt(0).toString());
                    }
                    return Integer.parseInt(spadesList.elementAt(spadesList.size() - 1).toString());
                }
                // No suit scored high enough, so the search falls back to the low cards that
                // countBelow counts, then to the highest risk score. Last of all it takes the
                // lowest card of whatever suit is held, keeping the queen of spades for last among
                // spades.
                int safeClubs = this.countBelow(3, p);
                int safeDiamonds = this.countBelow(2, p);
                int safeSpades = this.countBelow(0, p);
                int safeHearts = 0;
                if (this.heartsBroken) {
                    safeHearts = this.countBelow(1, p);
                }
                if (safeClubs >= safeDiamonds && safeClubs > 0) {
                    return Integer.parseInt(clubList.elementAt(safeClubs - 1).toString());
                }
                if (safeDiamonds > 0) {
                    return Integer.parseInt(diamondList.elementAt(safeDiamonds - 1).toString());
                }
                if (safeHearts > 0 && (this.heartsBroken || nHearts == this.hands[p].size())) {
                    return Integer.parseInt(heartList.elementAt(safeHearts - 1).toString());
                }
                if (safeSpades > 0) {
                    return Integer.parseInt(spadesList.elementAt(safeSpades - 1).toString());
                }
                if (clubsRisk >= diamondsRisk && clubsRisk >= spadesRisk && clubsRisk >= heartsRisk && nClubs > 0) {
                    return Integer.parseInt(clubList.elementAt(0).toString());
                }
                if (diamondsRisk >= spadesRisk && diamondsRisk >= heartsRisk && nDiamonds > 0) {
                    return Integer.parseInt(diamondList.elementAt(0).toString());
                }
                if (nSpades > 0 && spadesRisk >= heartsRisk && queenIdx == 13) {
                    return Integer.parseInt(spadesList.elementAt(0).toString());
                }
                if (nHearts > 0 && (this.heartsBroken || nHearts == this.hands[p].size())) {
                    return Integer.parseInt(heartList.elementAt(0).toString());
                }
                if (nSpades > 0) {
                    Vector tmpCard = (Vector) this.hands[p].elementAt(Integer.parseInt(spadesList.elementAt(0).toString()));
                    if (this.deck.getValue(tmpCard) != 12) {
                        return Integer.parseInt(spadesList.elementAt(0).toString());
                    }
                    return Integer.parseInt(spadesList.elementAt(spadesList.size() - 1).toString());
                }
                if (nClubs > 0) {
                    return Integer.parseInt(clubList.elementAt(0).toString());
                }
                if (nDiamonds > 0) {
                    return Integer.parseInt(diamondList.elementAt(0).toString());
                }
                if (nHearts > 0) {
                    return Integer.parseInt(heartList.elementAt(0).toString());
                }
            }
        } catch (Exception e) {
        }
        // Reached when the tree returned nothing or threw an exception: the first card in the hand
        // is played. Both branches return position 0 whenever the hand is not empty.
        if (!this.heartsBroken && this.countSuit(1, p) != this.hands[p].size()) {
            int start = 0;
            if (start < this.hands[p].size()) {
                return start;
            }
            if (this.countSuit(0, p) > 0) {
                Vector ss = this.deck.indexesOfSuit(this.hands[p], 0);
                Vector tmpCard = (Vector) this.hands[p].elementAt(Integer.parseInt(ss.elementAt(0).toString()));
                if (this.deck.getValue(tmpCard) != 12) {
                    return Integer.parseInt(ss.elementAt(0).toString());
                }
                return Integer.parseInt(ss.elementAt(ss.size() - 1).toString());
            }
        } else {
            int start = 0;
            if (start < this.hands[p].size()) {
                return start;
            }
            if (this.countSuit(0, p) > 0) {
                Vector ss = this.deck.indexesOfSuit(this.hands[p], 0);
                Vector tmpCard = (Vector) this.hands[p].elementAt(Integer.parseInt(ss.elementAt(0).toString()));
                if (this.deck.getValue(tmpCard) != 12) {
                    return Integer.parseInt(ss.elementAt(0).toString());
                }
                return Integer.parseInt(ss.elementAt(ss.size() - 1).toString());
            }
        }
        return card;
    }

    // Choose the card a computer player plays on a trick someone else led
    private int chooseFollowCard(int p) {
        // The led suit comes from the leader's card, which must already be on the table.
        String lead = this.deck.getSuit(this.playedCards[this.leader]);
        int card = 0;
        try {
            int suit = this.deck.suitIndexOf(lead);
            int queenIdx = this.findCard(0, 12, p);
            // These flags cover the cards of the two seats after the leader, and for the diamonds
            // also the leader's card. They record whether a heart, the queen of spades, or the
            // jack, queen, king or ace of diamonds is already in the trick.
            boolean heartPlayed = false;
            if (this.playedCards[(this.leader + 1) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) == 1) {
                heartPlayed = true;
            }
            if (this.playedCards[(this.leader + 2) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) == 1) {
                heartPlayed = true;
            }
            boolean spadeQueenPlayed = false;
            if (this.playedCards[(this.leader + 1) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) == 0 && this.deck.getValue(this.playedCards[(this.leader + 1) % 4]) == 12) {
                spadeQueenPlayed = true;
            }
            if (this.playedCards[(this.leader + 2) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) == 0 && this.deck.getValue(this.playedCards[(this.leader + 2) % 4]) == 12) {
                spadeQueenPlayed = true;
            }
            boolean jackPlayed = false;
            if (this.playedCards[this.leader % 4] != null && this.deck.getSuitIndex(this.playedCards[this.leader % 4]) == 2 && this.deck.getValue(this.playedCards[this.leader % 4]) == 11) {
                jackPlayed = true;
            }
            if (this.playedCards[(this.leader + 1) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 1) % 4]) == 11) {
                jackPlayed = true;
            }
            if (this.playedCards[(this.leader + 2) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 2) % 4]) == 11) {
                jackPlayed = true;
            }
            boolean diamondQueenPlayed = false;
            if (this.playedCards[this.leader % 4] != null && this.deck.getSuitIndex(this.playedCards[this.leader % 4]) == 2 && this.deck.getValue(this.playedCards[this.leader % 4]) == 12) {
                diamondQueenPlayed = true;
            }
            if (this.playedCards[(this.leader + 1) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 1) % 4]) == 12) {
                diamondQueenPlayed = true;
            }
            if (this.playedCards[(this.leader + 2) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 2) % 4]) == 12) {
                diamondQueenPlayed = true;
            }
            boolean diamondKingPlayed = false;
            if (this.playedCards[this.leader % 4] != null && this.deck.getSuitIndex(this.playedCards[this.leader % 4]) == 2 && this.deck.getValue(this.playedCards[this.leader % 4]) == 13) {
                diamondKingPlayed = true;
            }
            if (this.playedCards[(this.leader + 1) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 1) % 4]) == 13) {
                diamondKingPlayed = true;
            }
            if (this.playedCards[(this.leader + 2) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 2) % 4]) == 13) {
                diamondKingPlayed = true;
            }
            boolean diamondAcePlayed = false;
            if (this.playedCards[this.leader % 4] != null && this.deck.getSuitIndex(this.playedCards[this.leader % 4]) == 2 && this.deck.getValue(this.playedCards[this.leader % 4]) == 14) {
                diamondAcePlayed = true;
            }
            if (this.playedCards[(this.leader + 1) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 1) % 4]) == 14) {
                diamondAcePlayed = true;
            }
            if (this.playedCards[(this.leader + 2) % 4] != null && this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) == 2 && this.deck.getValue(this.playedCards[(this.leader + 2) % 4]) == 14) {
                diamondAcePlayed = true;
            }
            // The seat can follow suit. Special cases for diamonds, spades and hearts come first,
            // then a general rule that depends on playing last and on where the queen of spades
            // is.
            if (this.deck.indexesOfSuit(this.hands[p], suit).size() > 0) {
                // The jack of diamonds is played on a diamond lead when every higher diamond is in
                // hand or seen. The queen of spades must also be held, or seen, or estimateValue
                // must exceed 75.
                if (suit == 2 && this.findCard(2, 11, p) != 13 && (queenIdx != 13 || this.seenCards[0][12] == 1 || this.estimateValue(suit, p) > 75)
                        && (this.findCard(2, 12, p) != 13 || this.seenCards[2][12] == 1) && (this.findCard(2, 13, p) != 13 || this.seenCards[2][13] == 1)
                        && (this.findCard(2, 14, p) != 13 || this.seenCards[2][14] == 1)) {
                    return this.findCard(2, 11, p);
                }
                // Playing last on a diamond lead with no queen, king or ace of diamonds on the
                // table, the jack wins the trick.
                if (suit == 2 && (this.leader + 3) % 4 == p && this.findCard(2, 11, p) != 13 && !diamondQueenPlayed && !diamondKingPlayed && !diamondAcePlayed) {
                    return this.findCard(2, 11, p);
                }
                // A spade higher than the queen is already on the table, so the held queen is
                // dropped onto it.
                if (suit == 0 && this.higherCardPlayed(0, 12) && queenIdx != 13) {
                    return queenIdx;
                }
                // Playing last on a spade lead with the queen not on the table, the ace is played,
                // or else the king. All three earlier cards exist because this seat is last.
                if (suit == 0 && (this.leader + 3) % 4 == p && (this.findCard(0, 13, p) != 13 || this.findCard(0, 14, p) != 13)
                        && (this.deck.getSuitIndex(this.playedCards[this.leader]) != 0 || this.deck.getValue(this.playedCards[this.leader]) != 12)
                        && (this.deck.getSuitIndex(this.playedCards[(this.leader + 1) % 4]) != 0 || this.deck.getValue(this.playedCards[(this.leader + 1) % 4]) != 12)
                        && (this.deck.getSuitIndex(this.playedCards[(this.leader + 2) % 4]) != 0 || this.deck.getValue(this.playedCards[(this.leader + 2) % 4]) != 12)) {
                    if (this.findCard(0, 14, p) != 13) {
                        return this.findCard(0, 14, p);
                    }
                    return this.findCard(0, 13, p);
                }
                // On other spade leads, chooseSpadeUnderQueen picks a spade only when no heart is
                // on the table. Otherwise the lowest spade is played if one is below the queen,
                // else the highest.
                if (suit == 0 && this.countSuit(0, p) > 0) {
                    int safest = this.chooseSpadeUnderQueen(p);
                    Vector spadesList = this.deck.indexesOfSuit(this.hands[p], 0);
                    if (safest != 13 && !heartPlayed) {
                        return safest;
                    }
                    if (this.deck.countSuitBelow(0, 12, this.hands[p]) > 0) {
                        return Integer.parseInt(spadesList.elementAt(0).toString());
                    }
                    return Integer.parseInt(spadesList.elementAt(spadesList.size() - 1).toString());
                }
                // On a heart lead, a seat that passed hearts looks at its receiver. If the
                // receiver has played, no other seat has taken points, and no heart above the
                // highest one passed is on the table, the seat plays its lowest heart above that
                // passed heart. Otherwise it ducks with chooseCardOfSuit.
                if (suit == 1 && this.countSuit(1, p) > 0) {
                    Vector heartList = this.deck.indexesOfSuit(this.hands[p], 1);
                    int receiver;
                    if (this.turnCounter % 4 == 0) {
                        receiver = (p + 1) % 4;
                    } else if (this.turnCounter % 4 == 1) {
                        receiver = (p + 3) % 4;
                    } else if (this.turnCounter % 4 == 2) {
                        receiver = (p + 2) % 4;
                    } else {
                        receiver = p;
                    }
                    // Highest heart this player passed away
                    int highestPassedHeart = 0;
                    for (int i = 0; i < this.passedCards[receiver].size(); ++i) {
                        Vector tmp = (Vector) this.passedCards[receiver].elementAt(i);
                        if (this.deck.getSuitIndex(tmp) == 1 && this.deck.getValue(tmp) > highestPassedHeart) {
                            highestPassedHeart = this.deck.getValue(tmp);
                        }
                    }
                    if (this.playedCards[receiver] != null && receiver != p && highestPassedHeart != 0) {
                        boolean pointsTaken = false;
                        for (int i = 0; i < 4; ++i) {
                            if (i == receiver) continue;
                            for (int j = 0; j < this.wonCards[i].size(); ++j) {
                                Vector tmp = (Vector) this.wonCards[i].elementAt(j);
                                if (this.deck.getSuit(tmp).compareTo("hearts") == 0 || this.deck.getSuitIndex(tmp) == 0 && this.deck.getValue(tmp) == 12) {
                                    pointsTaken = true;
                                }
                            }
                        }
                        if (!pointsTaken) {
                            boolean higherHeartPlayed = false;
                            for (int i = 0; i < 4; ++i) {
                                if (this.playedCards[i] != null && i != receiver) {
                                    Vector tmp = this.playedCards[i];
                                    if (this.deck.getSuit(tmp).compareTo("hearts") == 0 && this.deck.getValue(tmp) > highestPassedHeart) {
                                        higherHeartPlayed = true;
                                    }
                                }
                            }
                            if (!higherHeartPlayed) {
                                for (int i = 0; i < heartList.size(); ++i) {
                                    Vector tmp = (Vector) this.hands[p].elementAt(Integer.parseInt(heartList.elementAt(i).toString()));
                                    if (this.deck.getValue(tmp) > highestPassedHeart) {
                                        return Integer.parseInt(heartList.elementAt(i).toString());
                                    }
                                }
                            }
                        }
                    }
                    return this.chooseCardOfSuit(p, 1);
                }
                // Playing last: with no heart or queen in the trick the highest card of the suit
                // is played. If the jack of diamonds is on the table without the queen, the
                // highest card tries to take it. Otherwise the seat ducks.
                if ((this.leader + 3) % 4 == p) {
                    if (!heartPlayed && !spadeQueenPlayed) {
                        return this.chooseSafeCard(suit, p);
                    }
                    if (!spadeQueenPlayed && jackPlayed) {
                        Vector leadList = this.deck.indexesOfSuit(this.hands[p], suit);
                        return Integer.parseInt(leadList.elementAt(leadList.size() - 1).toString());
                    }
                    return this.chooseCardOfSuit(p, suit);
                }
                // The queen is still out and not held. The highest card is played only when
                // estimateValue exceeds 90 and no heart or queen is on the table; the jack case is
                // as above; otherwise the seat ducks.
                if (queenIdx == 13 && this.seenCards[0][12] == 0) {
                    if (this.estimateValue(suit, p) > 90 && !heartPlayed && !spadeQueenPlayed) {
                        return this.chooseSafeCard(suit, p);
                    }
                    if (!spadeQueenPlayed && jackPlayed) {
                        Vector leadList = this.deck.indexesOfSuit(this.hands[p], suit);
                        return Integer.parseInt(leadList.elementAt(leadList.size() - 1).toString());
                    }
                    return this.chooseCardOfSuit(p, suit);
                }
                if (!spadeQueenPlayed && jackPlayed) {
                    Vector leadList = this.deck.indexesOfSuit(this.hands[p], suit);
                    return Integer.parseInt(leadList.elementAt(leadList.size() - 1).toString());
                }
                if (this.estimateRisk(suit, p) > 75 && !heartPlayed && !spadeQueenPlayed) {
                    return this.chooseSafeCard(suit, p);
                }
                return this.chooseCardOfSuit(p, suit);
            }
            // Cannot follow suit
            if (this.hands[p].size() != 13 && queenIdx != 13) {
                return queenIdx;
            }
            // While the queen is still out, the ace of spades, or else the king, is dropped.
            if ((this.findCard(0, 13, p) != 13 || this.findCard(0, 14, p) != 13) && queenIdx == 13 && this.seenCards[0][12] == 0) {
                if (this.findCard(0, 14, p) != 13) {
                    return this.findCard(0, 14, p);
                }
                return this.findCard(0, 13, p);
            }
            // When exactly one seat has taken points, is not currently winning this trick, and has
            // already played to it, the highest heart is thrown.
            if (this.onlyPointTaker() != 4 && this.onlyPointTaker() != this.highestPlayerOfSuit() && this.countSuit(1, p) > 0 && this.playedCards[this.onlyPointTaker()] != null && this.hands[p].size() != 13) {
                Vector heartList = this.deck.indexesOfSuit(this.hands[p], 1);
                return Integer.parseInt(heartList.elementAt(heartList.size() - 1).toString());
            }
            int safeHearts = this.countBelow(1, p);
            int highHearts = this.countSuit(1, p) - safeHearts;
            this.estimateRisk(1, p);
            this.estimateRisk(0, p);
            this.estimateRisk(2, p);
            this.estimateRisk(3, p);
            // With the queen held or seen, the highest heart is thrown when every heart here is
            // high (countBelow is 0) and hearts remain elsewhere.
            if ((queenIdx != 13 || this.seenCards[0][12] == 1) && this.hands[p].size() != 13 && highHearts > 0 && safeHearts == 0 && this.countRemaining(1, p) != 0) {
                Vector heartList = this.deck.indexesOfSuit(this.hands[p], 1);
                return Integer.parseInt(heartList.elementAt(heartList.size() - 1).toString());
            }
            // The seat looks for a suit to empty: one with cards held, none counted low, and cards
            // still out, choosing the lowest risk. On the first trick suits 0 and 1 are skipped. A
            // suit seen fewer than three times needs two cards, so one is kept.
            int safestSuit = 4;
            int lowestRisk = 100;
            for (int i = 0; i < 4; ++i) {
                if (this.hands[p].size() == 13 && i < 2) {
                    i = 2;
                }
                int below = this.countBelow(i, p);
                if (below == 0 && this.countSuit(i, p) > 0) {
                    int spare = this.countSuit(i, p) - below;
                    int risk = this.estimateRisk(i, p);
                    int remaining = this.countRemaining(i, p);
                    if (this.countSeen(i) < 3) {
                        --spare;
                    }
                    if (spare > 0 && risk < lowestRisk && remaining > 0) {
                        lowestRisk = risk;
                        safestSuit = i;
                    }
                }
            }
            if (safestSuit != 4) {
                return this.chooseSafeCard(safestSuit, p);
            }
            // Otherwise it picks the suit where (cards out / 3 + 1) minus its low cards is largest
            // and positive, and throws that suit's highest card.
            int greed = 0;
            for (int i = 0; i < 4; ++i) {
                if (this.hands[p].size() == 13 && i < 2) {
                    i = 2;
                }
                if (this.countSuit(i, p) > 0) {
                    int allowance = this.countRemaining(i, p) / 3 + 1;
                    int below = this.countBelow(i, p);
                    int spare = this.countSuit(i, p) - below;
                    if (this.countSeen(i) < 3) {
                        --spare;
                    }
                    if (allowance - below > 0 && spare > 0 && allowance - below > greed) {
                        greed = allowance - below;
                        safestSuit = i;
                    }
                }
            }
            if (safestSuit != 4) {
                return this.chooseSafeCard(safestSuit, p);
            }
            // The last fallbacks throw the highest heart (not on the first trick), then the
            // highest club, then the highest spade. While the jack of diamonds is out, a diamond
            // below the jack is thrown first.
            if (this.countSuit(1, p) > 0 && this.hands[p].size() != 13) {
                Vector heartList = this.deck.indexesOfSuit(this.hands[p], 1);
                return Integer.parseInt(heartList.elementAt(heartList.size() - 1).toString());
            }
            if (this.countSuit(3, p) > 0) {
                Vector clubList = this.deck.indexesOfSuit(this.hands[p], 3);
                return Integer.parseInt(clubList.elementAt(clubList.size() - 1).toString());
            }
            if (this.countSuit(0, p) > 0 && this.hands[p].size() != 13) {
                Vector spadesList = this.deck.indexesOfSuit(this.hands[p], 0);
                return Integer.parseInt(spadesList.elementAt(spadesList.size() - 1).toString());
            }
            Vector diamondList = this.deck.indexesOfSuit(this.hands[p], 2);
            if (this.jackDiamondsOn && this.seenCards[2][11] == 0 && diamondList.size() > 1) {
                for (int i = diamondList.size() - 1; i >= 0; --i) {
                    Vector tmp = (Vector) this.hands[p].elementAt(Integer.parseInt(diamondList.elementAt(i).toString()));
                    if (this.deck.getValue(tmp) < 11) {
                        return Integer.parseInt(diamondList.elementAt(i).toString());
                    }
                }
                return Integer.parseInt(diamondList.elementAt(diamondList.size() - 1).toString());
            }
        } catch (Exception e) {
        }
        // Reached after an exception or when no rule returned a card. It plays the first card of
        // the led suit. On the first trick it plays the first card that is neither a heart nor the
        // queen of spades. Failing both, it plays a heart, then position 0.
        for (int i = 0; i < this.hands[p].size(); ++i) {
            if (lead.compareTo(this.deck.getSuit((Vector) this.hands[p].elementAt(i))) == 0) {
                return i;
            }
        }
        if (this.hands[p].size() == 13) {
            for (int i = 0; i < this.hands[p].size(); ++i) {
                int suitIdx = this.deck.getSuitIndex((Vector) this.hands[p].elementAt(i));
                if (suitIdx != 1 && (suitIdx != 0 || this.deck.getValue((Vector) this.hands[p].elementAt(i)) != 12)) {
                    return i;
                }
            }
        }
        if (this.suitAbsent(p, lead)) {
            for (int i = 0; i < this.hands[p].size(); ++i) {
                if (this.deck.getSuit((Vector) this.hands[p].elementAt(i)).compareTo("hearts") == 0) {
                    return i;
                }
            }
            return card;
        }
        return card;
    }

    /**
     * Returns the seat whose card of the led suit has the highest value, starting from the leader.
     * Cards of other suits never win. Example: the lead is the 5 of clubs, the others play the
     * king of clubs, the ace of hearts and the 9 of clubs, so the king's seat wins. All four cards
     * must be on the table.
     */
    private int trickWinner() {
        int winner = this.leader;
        for (int i = 0; i < this.playedCards.length; ++i) {
            if (this.deck.getValue(this.playedCards[i]) <= this.deck.getValue(this.playedCards[winner]) || this.deck.getSuit(this.playedCards[this.leader]).compareTo(this.deck.getSuit(this.playedCards[i])) != 0) continue;
            winner = i;
        }
        return winner;
    }

    /**
     * When seat 0 leads, any card passes this check, because playSelectedCard has already checked
     * the leading rules. When following, a card of the led suit passes, and another suit passes
     * only if the hand holds none of the led suit.
     */
    private boolean canPlayOn(int cardToPlay) {
        if (this.leader == 0) {
            return true;
        }
        if (this.deck.getSuit(this.playedCards[this.leader]).compareTo(this.deck.getSuit((Vector) this.hands[0].elementAt(cardToPlay))) == 0) {
            return true;
        }
        for (int i = 0; i < this.hands[0].size(); ++i) {
            if (this.deck.getSuit(this.playedCards[this.leader]).compareTo(this.deck.getSuit((Vector) this.hands[0].elementAt(i))) != 0) continue;
            return false;
        }
        return true;
    }

    /**
     * True when the seat holds no card of the named suit, including when the hand is empty.
     */
    private boolean suitAbsent(int pl, String suit) {
        boolean result = true;
        for (int i = 0; i < this.hands[pl].size(); ++i) {
            if (this.deck.getSuit((Vector) this.hands[pl].elementAt(i)).compareTo(suit) != 0) continue;
            result = false;
        }
        return result;
    }

    /**
     * True when the seat holds at least one card of a suit other than the named one.
     */
    private boolean hasSuitOther(int who, String findSuit) {
        boolean result = false;
        for (int i = 0; i < this.hands[who].size(); ++i) {
            if (this.deck.getSuit((Vector) this.hands[who].elementAt(i)).compareTo(findSuit) == 0) continue;
            result = true;
        }
        return result;
    }

    /**
     * Counts a seat's cards of suit index s, matched through the suit's name.
     */
    private int countSuit(int s, int pl) {
        String suitName = this.deck.suitName(s);
        int n = 0;
        for (int i = 0; i < this.hands[pl].size(); ++i) {
            Vector tmpCard = (Vector) this.hands[pl].elementAt(i);
            if (this.deck.getSuit(tmpCard).compareTo(suitName) != 0) continue;
            ++n;
        }
        return n;
    }

    /**
     * Returns the last position of the card with suit index s and value rank in the seat's hand,
     * or 13 when absent.
     */
    private int findCard(int s, int rank, int pl) {
        String suitName = this.deck.suitName(s);
        int cardFound = 13;
        for (int i = 0; i < this.hands[pl].size(); ++i) {
            Vector tmpCard = (Vector) this.hands[pl].elementAt(i);
            if (this.deck.getSuit(tmpCard).compareTo(suitName) != 0 || this.deck.getValue(tmpCard) != rank) continue;
            cardFound = i;
        }
        return cardFound;
    }

    /**
     * Chooses a computer seat's three cards to pass and removes them from its hand. Positions are
     * gathered as strings in priority order: first high spades or the queen, then hearts when none
     * are low, then a minor suit to empty, then fill stages. Only the first three positions are
     * used. For a 13-card hand the fill stages can add every position, so at least three are
     * collected.
     */
    private Vector[] selectPassCards(int pl) {
        Vector toPass = new Vector(3);
        Vector[] result = new Vector[3];
        int nSpades = this.countSuit(0, pl);
        int queen = this.findCard(0, 12, pl);
        int king = this.findCard(0, 13, pl);
        int ace = this.findCard(0, 14, pl);
        // Spades below the queen: the spade count minus any queen, king and ace held.
        int lowSpades = nSpades;
        if (king < 13) {
            --lowSpades;
        }
        if (queen < 13) {
            --lowSpades;
        }
        if (ace < 13) {
            --lowSpades;
        }
        // With fewer than three low spades and no queen, the king and ace are passed.
        if (lowSpades < 3 && queen == 13) {
            if (king != 13) {
                toPass.addElement(king + "");
            }
            if (ace != 13) {
                toPass.addElement(ace + "");
            }
        } else if (nSpades < 4 && queen != 13) {
            toPass.addElement(queen + "");
            if (pl != 1 || pl == 1 && king != 13 && ace != 13 || nSpades == 2) {
                if (king != 13) {
                    toPass.addElement(king + "");
                }
                if (ace != 13) {
                    toPass.addElement(ace + "");
                }
            }
        } else if (nSpades == 4 && queen != 13 && lowSpades == 3) {
            if (this.countLowCards(2, pl) + this.countLowCards(3, pl) + this.countLowCards(1, pl) < 3) {
                toPass.addElement(queen + "");
            }
        } else if (lowSpades == 4 && queen == 13 && ace != 13 && king != 13) {
            toPass.addElement(king + "");
            toPass.addElement(ace + "");
        }
        // Once some total reaches 50, a seat holding the queen passes it when it has the lowest
        // total itself; with equal totals the last such seat counts. Example: totals 40, 55, 30,
        // 60 make seat 2 the lowest.
        if (queen != 13) {
            // Pass the queen to the leader once someone is near the end
            boolean alreadyPassed = this.containsValue(queen, toPass);
            int scoreLeader = 5;
            boolean nearEnd = false;
            if (!alreadyPassed) {
                int lowestScore = 100;
                for (int i = 0; i < this.scores.length; ++i) {
                    if (this.scores[i] <= lowestScore) {
                        lowestScore = this.scores[i];
                        scoreLeader = i;
                    }
                    if (this.scores[i] >= 50) {
                        nearEnd = true;
                    }
                }
            }
            if (nearEnd && scoreLeader == pl) {
                toPass.addElement(queen + "");
            }
        }
        int high = toPass.size();
        int nHearts = this.countSuit(1, pl);
        Vector heartList = this.deck.indexesOfSuit(this.hands[pl], 1);
        int heartQueen = this.findCard(1, 12, pl);
        int heartKing = this.findCard(1, 13, pl);
        int heartAce = this.findCard(1, 14, pl);
        int heartJack = this.findCard(1, 11, pl);
        int heartLow = this.countLowCards(1, pl);
        // A seat with no low heart passes its hearts from the second highest downward, keeping its
        // top heart.
        if (heartLow == 0) {
            for (int i = heartList.size() - 2; i >= 0; --i) {
                toPass.addElement(heartList.elementAt(i));
            }
        }
        int nClubs = this.countSuit(3, pl);
        int nDiamonds = this.countSuit(2, pl);
        Vector diamondList = this.deck.indexesOfSuit(this.hands[pl], 2);
        Vector clubList = this.deck.indexesOfSuit(this.hands[pl], 3);
        int lowClubs = this.countLowCards(3, pl);
        int lowDiamonds = this.countLowCards(2, pl);
        // With fewer than two spades beyond those already chosen, a minor suit is emptied.
        // Diamonds go when clubs outnumber them and the list is long enough or the jack rule is
        // off: cards under the jack first, then the jack and above if fewer than three are chosen.
        // Otherwise all clubs go, highest first.
        if (nSpades - high < 2) {
            if (nClubs > nDiamonds && (3 - (nClubs + toPass.size()) < 0 || !this.jackDiamondsOn)) {
                for (int i = diamondList.size() - 1; i >= 0; --i) {
                    if (this.jackDiamondsOn) {
                        int idx = Integer.parseInt(diamondList.elementAt(i).toString());
                        Vector tmp = (Vector) this.hands[pl].elementAt(idx);
                        if (this.deck.getValue(tmp) < 11) {
                            toPass.addElement(diamondList.elementAt(i));
                        }
                    } else {
                        toPass.addElement(diamondList.elementAt(i));
                    }
                }
                if (this.jackDiamondsOn && toPass.size() < 3) {
                    for (int i = diamondList.size() - 1; i >= 0; --i) {
                        int idx = Integer.parseInt(diamondList.elementAt(i).toString());
                        Vector tmp = (Vector) this.hands[pl].elementAt(idx);
                        if (this.deck.getValue(tmp) >= 11) {
                            toPass.addElement(diamondList.elementAt(i));
                        }
                    }
                }
            } else {
                for (int i = clubList.size() - 1; i >= 0; --i) {
                    toPass.addElement(clubList.elementAt(i));
                }
            }
        }
        if (toPass.size() < 3) {
            // One heart is added unless the hand's top heart has exactly as many lower hearts as
            // there are ranks above it: the ace alone, the king with one lower, the queen with two
            // or the jack with three. Otherwise the only heart, or the second highest, is added.
            if ((heartAce == 13 || nHearts != 1) && (heartKing == 13 || this.deck.countSuitBelow(1, 13, this.hands[pl]) != 1 || heartAce != 13)
                    && (heartQueen == 13 || this.deck.countSuitBelow(1, 12, this.hands[pl]) != 2 || heartAce != 13 || heartKing != 13)
                    && (heartJack == 13 || this.deck.countSuitBelow(1, 11, this.hands[pl]) != 3 || heartAce != 13 || heartKing != 13 || heartAce != 13)) {
                if (nHearts == 1) {
                    if (!this.containsValue(Integer.parseInt(heartList.elementAt(0).toString()), toPass)) {
                        toPass.addElement(heartList.elementAt(0));
                    }
                } else if (nHearts > 1 && !this.containsValue(Integer.parseInt(heartList.elementAt(heartList.size() - 2).toString()), toPass)) {
                    toPass.addElement(heartList.elementAt(heartList.size() - 2));
                }
            }
            boolean checked = false;
            // The minor suit with fewer low cards (or, equal in low cards, fewer cards) is emptied
            // first from the top, down to its low cards. Under the jack rule, diamonds from the
            // jack up are kept.
            if (lowDiamonds < 2 && (lowDiamonds < lowClubs || lowDiamonds == lowClubs && nDiamonds < nClubs)) {
                checked = true;
                for (int i = diamondList.size() - 1; i >= lowDiamonds; --i) {
                    if (this.jackDiamondsOn) {
                        int idx = Integer.parseInt(diamondList.elementAt(i).toString());
                        Vector tmp = (Vector) this.hands[pl].elementAt(idx);
                        if (this.deck.getValue(tmp) < 11 && !this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass)) {
                            toPass.addElement(diamondList.elementAt(i));
                        }
                    } else if (!this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(diamondList.elementAt(i));
                    }
                }
            }
            if (lowClubs < 2) {
                for (int i = clubList.size() - 1; i >= lowClubs; --i) {
                    if (!this.containsValue(Integer.parseInt(clubList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(clubList.elementAt(i));
                    }
                }
            }
            if (lowDiamonds < 2 && !checked) {
                for (int i = diamondList.size() - 1; i >= lowDiamonds; --i) {
                    if (this.jackDiamondsOn) {
                        int idx = Integer.parseInt(diamondList.elementAt(i).toString());
                        Vector tmp = (Vector) this.hands[pl].elementAt(idx);
                        if (this.deck.getValue(tmp) < 11 && !this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass)) {
                            toPass.addElement(diamondList.elementAt(i));
                        }
                    } else if (!this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(diamondList.elementAt(i));
                    }
                }
            }
        }
        // If still short, the seat adds hearts from the third highest down to its low hearts when
        // there are many. It then adds the ace and king of spades without the queen, then clubs,
        // and then diamonds, where the jack rule puts diamonds under the jack first.
        if (toPass.size() < 3) {
            if ((nHearts > 3 || heartLow == 0 && nHearts == 3) && (heartAce == 13 || nHearts != 1)
                    && (heartKing == 13 || this.deck.countSuitBelow(1, 13, this.hands[pl]) != 1 || heartAce != 13)
                    && (heartQueen == 13 || this.deck.countSuitBelow(1, 12, this.hands[pl]) != 2 || heartAce != 13 || heartKing != 13)
                    && (heartJack == 13 || this.deck.countSuitBelow(1, 11, this.hands[pl]) != 3 || heartAce != 13 || heartKing != 13 || heartAce != 13)) {
                for (int i = heartList.size() - 3; i >= heartLow; --i) {
                    if (!this.containsValue(Integer.parseInt(heartList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(heartList.elementAt(i));
                    }
                }
            }
            if (queen == 13 && ace != 13 && !this.containsValue(ace, toPass)) {
                toPass.addElement(ace + "");
            }
            if (queen == 13 && king != 13 && !this.containsValue(king, toPass)) {
                toPass.addElement(king + "");
            }
            if (nClubs <= nDiamonds) {
                for (int i = clubList.size() - 1; i >= 0; --i) {
                    if (!this.containsValue(Integer.parseInt(clubList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(clubList.elementAt(i));
                    }
                }
            }
            if (!this.jackDiamondsOn) {
                for (int i = diamondList.size() - 1; i >= 0; --i) {
                    if (!this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(diamondList.elementAt(i));
                    }
                }
            } else {
                for (int i = diamondList.size() - 1; i >= 0; --i) {
                    int idx = Integer.parseInt(diamondList.elementAt(i).toString());
                    Vector tmp = (Vector) this.hands[pl].elementAt(idx);
                    if (!this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass) && this.deck.getValue(tmp) < 11) {
                        toPass.addElement(diamondList.elementAt(i));
                    }
                }
                for (int i = diamondList.size() - 1; i >= 0; --i) {
                    if (!this.containsValue(Integer.parseInt(diamondList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(diamondList.elementAt(i));
                    }
                }
            }
            if (nClubs > nDiamonds) {
                for (int i = clubList.size() - 1; i >= 0; --i) {
                    if (!this.containsValue(Integer.parseInt(clubList.elementAt(i).toString()), toPass)) {
                        toPass.addElement(clubList.elementAt(i));
                    }
                }
            }
        }
        // The last fill stages add hearts, then spades, from the highest down.
        if (toPass.size() < 3) {
            for (int i = heartList.size() - 1; i >= 0; --i) {
                if (!this.containsValue(Integer.parseInt(heartList.elementAt(i).toString()), toPass)) {
                    toPass.addElement(heartList.elementAt(i));
                }
            }
        }
        if (toPass.size() < 3) {
            Vector spadesList = this.deck.indexesOfSuit(this.hands[pl], 0);
            for (int i = spadesList.size() - 1; i >= 0; --i) {
                if (!this.containsValue(Integer.parseInt(spadesList.elementAt(i).toString()), toPass)) {
                    toPass.addElement(spadesList.elementAt(i));
                }
            }
        }
        // The positions are turned into cards before any is removed, because removing changes the
        // positions of the later cards.
        for (int i = 0; i < 3; ++i) {
            result[i] = (Vector) this.hands[pl].elementAt(Integer.parseInt(toPass.elementAt(i).toString()));
        }
        for (int i = 0; i < 3; ++i) {
            this.hands[pl].removeElement(result[i]);
        }
        return result;
    }

    /**
     * Counts a seat's cards of a suit below 8. A lone card counts as low only if it is 4 or lower.
     * Example: a lone 6 of diamonds gives 0, a lone 3 gives 1.
     */
    private int countLowCards(int s, int p) {
        String suitName = this.deck.suitName(s);
        int lowCards = 0;
        boolean veryLow = false;
        for (int i = 0; i < this.hands[p].size(); ++i) {
            Vector tmpCard = (Vector) this.hands[p].elementAt(i);
            if (this.deck.getSuit(tmpCard).compareTo(suitName) == 0 && this.deck.getValue(tmpCard) < 8) {
                ++lowCards;
                if (this.deck.getValue(tmpCard) <= 4) {
                    veryLow = true;
                }
            }
        }
        if (this.countSuit(s, p) == 1 && !veryLow) {
            lowCards = 0;
        }
        return lowCards;
    }

    /**
     * True when any entry of the list, read as an integer, equals v. It keeps pass choices from
     * repeating a position.
     */
    private boolean containsValue(int v, Vector list) {
        boolean have = false;
        for (int i = 0; i < list.size(); ++i) {
            if (Integer.parseInt(list.elementAt(i).toString()) != v) continue;
            have = true;
        }
        return have;
    }

    /**
     * Marks a card as seen, by its suit index and value. It is called only for the four cards of a
     * completed trick.
     */
    private void recordCard(Vector card) {
        int suitIdx = this.deck.suitIndexOf(this.deck.getSuit(card));
        this.seenCards[suitIdx][this.deck.getValue(card)] = 1;
    }

    /**
     * Counts the cards of a suit already seen in completed tricks.
     */
    private int countSeen(int suitIdx) {
        int total = 0;
        for (int v = 0; v < 15; ++v) {
            total += this.seenCards[suitIdx][v];
        }
        return total;
    }

    /**
     * Counts the seats with a positive void count in the suit. The who parameter does not change
     * the result.
     */
    private int countVoids(int suitIdx, int who) {
        int voids = 0;
        for (int p = 0; p < 4; ++p) {
            if (this.voidSuits[suitIdx][p] <= 0) continue;
            ++voids;
        }
        return voids;
    }

    /**
     * The cards of a suit still held by others or lying in the current trick: 13 minus those seen
     * minus those this seat holds. Example: 5 seen and 3 held leave 5.
     */
    private int countRemaining(int suitIdx, int who) {
        int seen = 0;
        for (int v = 2; v <= 14; ++v) {
            if (this.seenCards[suitIdx][v] != 1) continue;
            ++seen;
        }
        return 13 - seen - this.countSuit(suitIdx, who);
    }

    /**
     * A score from 0 to 4 for how much the suit favours the seat. It is normally the number of
     * seats with a void in the suit. Zero cards out gives 3 and one card out gives 2. Two to four
     * cards out with no voids gives 1.
     */
    private int suitStrength(int suitIdx, int who) {
        int voids = 0;
        for (int p = 0; p < 4; ++p) {
            if (this.voidSuits[suitIdx][p] <= 0) continue;
            ++voids;
        }
        int remaining = this.countRemaining(suitIdx, who);
        if (remaining == 0) {
            voids = 3;
        }
        if (remaining == 1) {
            voids = 2;
        }
        if (remaining > 1 && remaining < 5 && voids == 0) {
            voids = 1;
        }
        return voids;
    }

    /**
     * Computes each seat's points for the round the same way drawRoundScores does, including the
     * moon shot, but without changing the totals. It serves the score list (screen 92) in the
     * middle of a round.
     */
    public int[] roundPoints() {
        int hearts = 0;
        Vector wc = null;
        boolean queenTaken = false;
        int[] roundPoints = new int[4];
        for (int i = 0; i < this.wonCards.length; ++i) {
            hearts = 0;
            roundPoints[i] = 0;
            queenTaken = false;
            for (int h = 0; h < this.wonCards[i].size(); ++h) {
                wc = (Vector) this.wonCards[i].elementAt(h);
                if (this.deck.getSuit(wc).compareTo("hearts") == 0) {
                    ++hearts;
                    ++roundPoints[i];
                    continue;
                }
                if (this.deck.getSuitIndex(wc) == 0 && this.deck.getValue(wc) == 12) {
                    queenTaken = true;
                    roundPoints[i] += 13;
                    continue;
                }
                if (this.deck.getSuit(wc).compareTo("diamonds") != 0 || this.deck.getValue(wc) != 11 || !this.jackDiamondsOn) continue;
                roundPoints[i] -= 10;
            }
            if (!queenTaken || hearts != 13) continue;
            for (int k = 0; k < PLAYER_NAMES.length; ++k) {
                if (k == i) continue;
                roundPoints[k] = 26;
            }
            roundPoints[i] = 0;
            i = this.wonCards.length;
        }
        return roundPoints;
    }

    /**
     * Picks seat p's lead within suit s: either its lowest card or the card from chooseSafeCard.
     * The dealTable row is the count held, plus seen / 4 once any card is seen, plus the seen
     * count while it is 1 to 3 and strength is 0. Example: 4 held and 2 seen at strength 0 give
     * row 4 + 0 + 2 = 6, column 1.
     */
    private int chooseLead(int s, int p) {
        int seen = this.countSeen(s);
        int queenIdx = this.findCard(0, 12, p);
        int nSuit = this.countSuit(s, p);
        int quarter = seen / 4;
        int strength = this.suitStrength(s, p);
        int index = nSuit;
        if (seen > 0) {
            index += quarter;
        }
        if (seen > 0 && seen < 4 && strength == 0) {
            index += seen;
        }
        int value = dealTable[index][quarter + 1];
        Vector suitList = this.deck.indexesOfSuit(this.hands[p], s);
        int lowIdx = Integer.parseInt(suitList.elementAt(0).toString());
        Vector lowCard = (Vector) this.hands[p].elementAt(lowIdx);
        int offset = this.rankOffset(s, this.deck.getValue(lowCard));
        // When the queen is out and not held, the strength decides. At 1 the lowest card is led if
        // fewer than four cards are out and offset is at most 3. At 0 it is led when the table
        // value is at most 80. At 2 or 3 it is led only when offset is 0 or less. Otherwise the
        // chooseSafeCard card is led.
        if (queenIdx == 13 && this.seenCards[0][12] != 1) {
            if (queenIdx == 13) {
                if (strength == 1) {
                    if (13 - seen - nSuit < 4 && offset <= 3) {
                        return Integer.parseInt(suitList.elementAt(0).toString());
                    }
                    return this.chooseSafeCard(s, p);
                }
                if (strength != 2 && strength != 3) {
                    if (value > 80) {
                        return this.chooseSafeCard(s, p);
                    }
                    return Integer.parseInt(suitList.elementAt(0).toString());
                }
                if (offset > 0) {
                    return this.chooseSafeCard(s, p);
                }
                return Integer.parseInt(suitList.elementAt(0).toString());
            }
            if (strength > 0) {
                if (offset + strength > 3) {
                    return this.chooseSafeCard(s, p);
                }
                return Integer.parseInt(suitList.elementAt(0).toString());
            }
            if (value > 80) {
                return this.chooseSafeCard(s, p);
            }
            return Integer.parseInt(suitList.elementAt(0).toString());
        }
        // When the queen is held or played, the lowest card is led at strength 0 if the value is
        // at most 50 and offset is below 3. With other strengths it is led while offset plus
        // strength stays below 3; otherwise chooseSafeCard decides.
        if (strength == 0) {
            if (value <= 50 && offset < 3) {
                return Integer.parseInt(suitList.elementAt(0).toString());
            }
            return this.chooseSafeCard(s, p);
        }
        if (offset + strength >= 3) {
            return this.chooseSafeCard(s, p);
        }
        return Integer.parseInt(suitList.elementAt(0).toString());
    }

    /**
     * Returns v - 2 minus the number of unseen entries below v in the suit's row, counting indices
     * 0 and 1 as well. Example: value 5 with the 2 and 3 already seen counts 0, 1 and 4 as unseen,
     * giving 5 - 2 - 3 = 0.
     */
    public int rankOffset(int suitIdx, int v) {
        int lowMissing = 0;
        for (int i = 0; i < v; ++i) {
            if (this.seenCards[suitIdx][i] != 0) continue;
            ++lowMissing;
        }
        return v - 2 - lowMissing;
    }

    /**
     * Returns the last entry of indexesOfSuit for the suit. The other AI methods treat that list
     * as running from lowest to highest card. Under the jack rule, while the jack of diamonds is
     * out, the highest diamond below the jack is returned instead. This happens when the seat
     * holds diamonds under the jack beyond its low ones, or enough are seen or low, or the queen
     * of spades is seen or held.
     */
    public int chooseSafeCard(int s, int p) {
        Vector suitList = this.deck.indexesOfSuit(this.hands[p], s);
        if (s == 2 && this.jackDiamondsOn && this.seenCards[2][11] == 0) {
            int lowCards = this.countLowCards(2, p);
            int quarter = this.countSeen(s) / 4;
            if (this.deck.countSuitBelow(2, 11, this.hands[p]) - lowCards > 0 || quarter + lowCards > 2 || this.seenCards[0][12] == 1 || this.findCard(0, 12, p) != 13) {
                // Keep the jack of diamonds and higher
                for (int i = suitList.size() - 1; i >= 0; --i) {
                    Vector tmp = (Vector) this.hands[p].elementAt(Integer.parseInt(suitList.elementAt(i).toString()));
                    if (this.deck.getValue(tmp) < 11) {
                        return Integer.parseInt(suitList.elementAt(i).toString());
                    }
                }
            }
        }
        return Integer.parseInt(suitList.elementAt(suitList.size() - 1).toString());
    }

    /**
     * Counts how many of the seat's lowest cards in suit s fall under the limit, from the bottom
     * up. For each card it takes the unseen values below it minus the lower cards held. It stops
     * at the first card where that number plus strength reaches 3. Example: clubs 2, 3 and 9 with
     * none seen at strength 0 give 0, 0 and 5, so the result is 2. With the suit empty or strength
     * 3 it returns 0.
     */
    public int countBelow(int s, int p) {
        Vector suitList = this.deck.indexesOfSuit(this.hands[p], s);
        int strength = this.suitStrength(s, p);
        if (suitList.size() != 0 && strength != 3) {
            for (int i = 0; i < suitList.size(); ++i) {
                int missing = 0 - i;
                Vector tmp2 = (Vector) this.hands[p].elementAt(Integer.parseInt(suitList.elementAt(i).toString()));
                int v = this.deck.getValue(tmp2);
                for (int k = 2; k < v; ++k) {
                    if (this.seenCards[s][k] == 0) {
                        ++missing;
                    }
                }
                if (missing + strength >= 3) {
                    return i;
                }
            }
            return suitList.size();
        }
        return 0;
    }

    /**
     * Returns the seat's highest spade below the queen, but only when every spade between it and
     * the queen has been seen. Example: holding the 10 with the jack seen returns the 10. Without
     * such a spade, or with a gap still out, it returns 13.
     */
    private int chooseSpadeUnderQueen(int pl) {
        Vector spadesList = this.deck.indexesOfSuit(this.hands[pl], 0);
        int card = 13;
        if (spadesList.size() > 0) {
            for (int i = spadesList.size() - 1; i >= 0; --i) {
                Vector tmp = (Vector) this.hands[pl].elementAt(Integer.parseInt(spadesList.elementAt(i).toString()));
                if (this.deck.getValue(tmp) < 12) {
                    card = Integer.parseInt(spadesList.elementAt(i).toString());
                    i = -1;
                }
            }
            int c = 10;
            if (card < 13) {
                Vector tmp = (Vector) this.hands[pl].elementAt(card);
                int v = this.deck.getValue(tmp);
                c = 0;
                for (int j = v + 1; j < 12; ++j) {
                    if (this.seenCards[0][j] == 0) {
                        ++c;
                    }
                }
            }
            if (c == 0) {
                return card;
            }
            return 13;
        }
        return 13;
    }

    /**
     * Ducks: returns the highest card of the suit below the highest card of that suit on the
     * table. When none is lower it returns the lowest card. While the jack of diamonds is out and
     * not held, a diamond below both that card and the jack is tried first.
     */
    private int chooseCardOfSuit(int pl, int s) {
        Vector suitList = this.deck.indexesOfSuit(this.hands[pl], s);
        int highestPlayed = 0;
        for (int i = 0; i < this.playedCards.length; ++i) {
            if (this.playedCards[i] == null) continue;
            Vector tmp = this.playedCards[i];
            if (this.deck.getSuitIndex(tmp) != s || this.deck.getValue(tmp) <= highestPlayed) continue;
            highestPlayed = this.deck.getValue(tmp);
        }
        if (s == 2 && this.jackDiamondsOn && this.findCard(2, 11, pl) == 13 && this.seenCards[2][11] == 0) {
            for (int i = suitList.size() - 1; i >= 0; --i) {
                Vector tmp = (Vector) this.hands[pl].elementAt(Integer.parseInt(suitList.elementAt(i).toString()));
                if (this.deck.getValue(tmp) >= highestPlayed || this.deck.getValue(tmp) >= 11) continue;
                return Integer.parseInt(suitList.elementAt(i).toString());
            }
        }
        for (int i = suitList.size() - 1; i >= 0; --i) {
            Vector tmp = (Vector) this.hands[pl].elementAt(Integer.parseInt(suitList.elementAt(i).toString()));
            if (this.deck.getValue(tmp) >= highestPlayed) continue;
            return Integer.parseInt(suitList.elementAt(i).toString());
        }
        return Integer.parseInt(suitList.elementAt(0).toString());
    }

    /**
     * True when the table holds a card of suit s with a value above v.
     */
    boolean higherCardPlayed(int s, int v) {
        boolean higherFound = false;
        for (int i = 0; i < 4; ++i) {
            if (this.playedCards[i] == null) continue;
            Vector tmp = this.playedCards[i];
            if (this.deck.getSuitIndex(tmp) != s || this.deck.getValue(tmp) <= v) continue;
            higherFound = true;
        }
        return higherFound;
    }

    // The only player who has taken point cards so far, or 4 if none or several
    int onlyPointTaker() {
        // A seat counts when its won cards include a heart or the queen of spades. A second such
        // seat makes the result 4.
        int first = 4;
        int second = 4;
        boolean pointsFound = false;
        for (int i = 0; i < 4; ++i) {
            pointsFound = false;
            for (int h = 0; h < this.wonCards[i].size(); ++h) {
                Vector wc = (Vector) this.wonCards[i].elementAt(h);
                if (this.deck.getSuitIndex(wc) != 1 && (this.deck.getSuitIndex(wc) != 0 || this.deck.getValue(wc) != 12)) continue;
                pointsFound = true;
            }
            if (!pointsFound) continue;
            if (first == 4) {
                first = i;
                continue;
            }
            second = i;
        }
        if (first != 4 && second == 4) {
            return first;
        }
        return 4;
    }

    /**
     * Returns the seat currently holding the highest card of the led suit on the table, or 0 when
     * none is found.
     */
    private int highestPlayerOfSuit() {
        int suitIdx = this.deck.getSuitIndex(this.playedCards[this.leader]);
        int highest = 0;
        int winner = 0;
        for (int i = 0; i < 4; ++i) {
            if (this.playedCards[i] == null) continue;
            Vector tmp = this.playedCards[i];
            if (this.deck.getSuitIndex(tmp) != suitIdx || this.deck.getValue(tmp) <= highest) continue;
            highest = this.deck.getValue(tmp);
            winner = i;
        }
        return winner;
    }

    /**
     * Wraps the message into at most five lines and draws it in a bordered box at the bottom
     * right, 16 pixels above the bottom edge. Its width is the widest line plus 3 and its height
     * the font height plus 3 for each line.
     */
    protected void drawMessageBox(Graphics g, String msg, String title) {
        // Word-wrapped message box in the lower right corner
        int line = 0;
        int word = 0;
        String[] text = new String[5];
        int boxWidth = 0;
        int boxHeight = 0;
        int screenWidth = this.getWidth();
        if ("en".compareTo("zh") == 0) {
            g.setFont(boldMediumFont);
            if (g.getFont().stringWidth(msg) > this.getWidth() - 9) {
                int breakPoint = msg.length() / 2;
                int nBr2 = breakPoint;
                if (nBr2 + breakPoint < msg.length()) {
                    ++nBr2;
                }
                text[0] = msg.substring(0, nBr2);
                text[1] = msg.substring(nBr2, msg.length());
                if (text[1].charAt(0) == ']') {
                    text[1] = text[1].substring(1, text[1].length());
                    text[0] = text[0] + "]";
                } else if (text[1].charAt(1) == ']') {
                    text[0] = text[0] + text[1].charAt(0) + "]";
                    text[1] = text[1].substring(2, text[1].length());
                }
            } else {
                text[0] = msg;
            }
        } else {
            // Messages a little wider than the screen are balanced over two lines at half their
            // width plus 20. Other messages wrap at the screen width minus 6. Example: a 120-pixel
            // message on a 128-wide screen wraps at 80.
            Vector parts = this.split(msg, " ");
            if (g.getFont().stringWidth(msg) > screenWidth - 30 && g.getFont().stringWidth(msg) < screenWidth + screenWidth / 2) {
                int lineWidth = g.getFont().stringWidth(msg) / 2 + 20;
                int startLine = 0;
                // Each word goes on the current line if it fits below the limit, or starts the
                // next empty line. Lines are never revisited, and a word that fits on none of the
                // five lines is not shown.
                for (word = 0; word < parts.size(); ++word) {
                    for (line = startLine; line < text.length; ++line) {
                        if (startLine != line) {
                            startLine = line;
                        }
                        if (text[line] == null) {
                            text[line] = "" + parts.elementAt(word) + " ";
                            line = text.length;
                            continue;
                        }
                        if (g.getFont().stringWidth(text[line] + parts.elementAt(word).toString()) >= lineWidth) continue;
                        text[line] = text[line] + parts.elementAt(word) + " ";
                        line = text.length;
                    }
                }
            } else {
                int startLine = 0;
                for (word = 0; word < parts.size(); ++word) {
                    for (line = startLine; line < text.length; ++line) {
                        if (startLine != line) {
                            startLine = line;
                        }
                        if (text[line] == null) {
                            text[line] = "" + parts.elementAt(word) + " ";
                            line = text.length;
                            continue;
                        }
                        if (g.getFont().stringWidth(text[line] + parts.elementAt(word).toString()) >= screenWidth - 6) continue;
                        text[line] = text[line] + parts.elementAt(word) + " ";
                        line = text.length;
                    }
                }
            }
            // A message left on one line wider than half the screen plus 10 is wrapped again at
            // half the screen plus 3, to make a narrower box.
            if (text[1] == null && g.getFont().stringWidth(text[0]) > screenWidth / 2 + 10) {
                int startLine = 0;
                text[0] = null;
                for (word = 0; word < parts.size(); ++word) {
                    for (line = startLine; line < text.length; ++line) {
                        if (startLine != line) {
                            startLine = line;
                        }
                        if (text[line] == null) {
                            text[line] = "" + parts.elementAt(word) + " ";
                            line = text.length;
                            continue;
                        }
                        if (g.getFont().stringWidth(text[line] + parts.elementAt(word).toString()) >= screenWidth / 2 + 3) continue;
                        text[line] = text[line] + parts.elementAt(word) + " ";
                        line = text.length;
                    }
                }
            }
        }
        boxWidth = g.getFont().stringWidth(text[0]);
        if (text[1] != null && boxWidth < g.getFont().stringWidth(text[1])) {
            boxWidth = g.getFont().stringWidth(text[1]);
        }
        if (text[2] != null && text[2].compareTo("") != 0 && boxWidth < g.getFont().stringWidth(text[2])) {
            boxWidth = g.getFont().stringWidth(text[2]);
        }
        if (text[3] != null && text[3].compareTo("") != 0 && boxWidth < g.getFont().stringWidth(text[3])) {
            boxWidth = g.getFont().stringWidth(text[3]);
        }
        if (text[4] != null && text[4].compareTo("") != 0 && boxWidth < g.getFont().stringWidth(text[4])) {
            boxWidth = g.getFont().stringWidth(text[4]);
        }
        boxWidth += 3;
        if ("en".compareTo("zh") == 0) {
            boxWidth += 6;
        }
        boxHeight = 1;
        if (text[1] != null) {
            boxHeight = 2;
        }
        if (text[2] != null) {
            boxHeight = 3;
        }
        if (text[3] != null) {
            boxHeight = 4;
        }
        if (text[4] != null) {
            boxHeight = 5;
        }
        boxHeight = (g.getFont().getHeight() + 3) * boxHeight;
        g.setColor(0, 0, 0);
        g.fillRect(this.getWidth() - boxWidth, this.getHeight() - boxHeight - 16, boxWidth, boxHeight);
        g.setColor(254, 254, 254);
        g.fillRect(this.getWidth() - boxWidth + 1, this.getHeight() - boxHeight + 1 - 16, boxWidth - 2, boxHeight - 2);
        g.setColor(0, 0, 0);
        g.drawString(text[0], this.getWidth() - boxWidth + 3, this.getHeight() - boxHeight + 2 - 16, 20);
        if (text[1] != null && text[1].compareTo("") != 0) {
            g.drawString(text[1], this.getWidth() - boxWidth + 3, this.getHeight() - boxHeight + (g.getFont().getHeight() + 3) + 2 - 16, 20);
        }
        if (text[2] != null && text[2].compareTo("") != 0) {
            g.drawString(text[2], this.getWidth() - boxWidth + 3, this.getHeight() - boxHeight + 2 * (g.getFont().getHeight() + 3) + 2 - 16, 20);
        }
        if (text[3] != null && text[3].compareTo("") != 0) {
            g.drawString(text[3], this.getWidth() - boxWidth + 3, this.getHeight() - boxHeight + 3 * (g.getFont().getHeight() + 3) + 2 - 16, 20);
        }
        if (text[4] != null && text[4].compareTo("") != 0) {
            g.drawString(text[4], this.getWidth() - boxWidth + 3, this.getHeight() - boxHeight + 4 * (g.getFont().getHeight() + 3) + 2 - 16, 20);
        }
        if ("en".compareTo("zh") == 0) {
            g.setFont(plainSmallFont);
        }
    }

    /**
     * Loads and draws the splash image for screen 25, 26 or 27 at the top left on every call.
     */
    private void drawSplash(Graphics g) {
        Image backImage = null;
        String imgStr = null;
        if (this.screen == 27) {
            imgStr = "/splash1.png";
        } else if (this.screen == 26) {
            imgStr = "/splash2.png";
        } else if (this.screen == 25) {
            imgStr = "/splash.png";
        }
        try {
            backImage = Image.createImage(imgStr);
        } catch (IOException e) {
        }
        g.drawImage(backImage, 0, 0, 20);
    }

    /**
     * Draws a list screen: a dark blue background, a screen-specific image on canvases not 96
     * pixels wide, lines centred horizontally and a Back label at the bottom right. Callers pass
     * index 10 with at most five lines, so every line takes the plain style.
     */
    private void drawListScreen(Graphics g, String[] options, int index) {
        g.setFont(plainSmallFont);
        int orgColor = g.getColor();
        if (deviceModel == 7650 || deviceModel == 7210) {
            g.setFont(boldSmallFont);
        }
        Font f = g.getFont();
        int fH = f.getHeight();
        g.setColor(0, 0, 102);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.screen == 90) {
            if (this.getWidth() != 96) {
                Image backImageInst = null;
                try {
                    backImageInst = Image.createImage("/my_hiscores.png");
                } catch (IOException ex) {
                    System.out.println("Image IO " + ex.toString() + "\n");
                }
                g.drawImage(backImageInst, 0, 0, 20);
            }
            if (options.length == 0) {
                g.setColor(255, 255, 255);
                String noScores = "No highscores yet.";
                g.drawString(noScores, (this.getWidth() - f.stringWidth(noScores)) / 2, this.getHeight() / 2 - 8, 20);
            }
        }
        if (this.screen == 91 && this.getWidth() != 96) {
            Image backImageInst = null;
            try {
                backImageInst = Image.createImage("/view_bank.png");
            } catch (IOException ex) {
                System.out.println("ViewBank " + ex.toString() + "\n");
            }
            g.drawImage(backImageInst, 0, 0, 20);
        }
        if (this.screen == 92 && this.getWidth() != 96) {
            g.drawImage(this.backImage, 0, 0, 20);
            Image backImageInst = null;
            try {
                backImageInst = Image.createImage("/scores.png");
            } catch (IOException ex) {
                System.out.println("Image IO " + ex.toString() + "\n");
            }
            g.drawImage(backImageInst, 0, 0, 20);
        }
        int optX = 0;
        int optY = 0;
        int optStart = 16;
        int optTop = 14;
        // The start height of the list depends on the screen and on the canvas width. Statistics
        // start lowest on wide canvases (60), and the 96-wide lists use a tighter 11-pixel step.
        if (this.screen == 91) {
            if (this.getWidth() == 96) {
                optStart = 10;
            } else if (this.getWidth() <= 132) {
                optStart = 40;
            } else {
                optStart = 60;
            }
        } else if (this.screen == 92 && this.getWidth() == 96) {
            optStart = 5;
            optTop = 11;
        } else if ((this.screen == 90 || this.screen == 92) && this.getWidth() == 96) {
            optStart = 1;
            optTop = 11;
        } else if ((this.screen == 90 || this.screen == 92) && this.getWidth() <= 132) {
            optStart = 40;
        }
        int count = 0;
        g.setColor(255, 255, 255);
        for (int i = 0; i < options.length; ++i) {
            String text = options[i];
            optX = (this.getWidth() - f.stringWidth(text)) / 2;
            optY = optStart + count * optTop;
            if (i != index) {
                if (!Hearts.colorDisplay) {
                    int textWidth = f.stringWidth(text);
                    g.setColor(0, 0, 0);
                    g.fillRect(optX - 2, optY, textWidth + 2, fH - 1);
                    g.setColor(255, 255, 255);
                }
                g.drawString(text, optX, optY, 20);
            } else {
                int origColor = g.getColor();
                if (Hearts.colorDisplay) {
                    g.setColor(250, 255, 170);
                } else {
                    g.setColor(0, 0, 0);
                }
                g.drawString(text, optX, optY, 20);
                g.setColor(origColor);
            }
            ++count;
        }
        if (Hearts.colorDisplay) {
            g.setColor(0, 0, 153);
        } else {
            g.setColor(255, 255, 255);
        }
        String text_right = "Back";
        int wb3 = g.getFont().stringWidth(text_right);
        g.fillRect(this.getWidth() - wb3 - 2, this.getHeight() - fH - 1, wb3 + 2, fH + 2);
        if (Hearts.colorDisplay) {
            g.setColor(255, 255, 255);
        } else {
            g.setColor(0, 0, 0);
        }
        g.drawString(text_right, this.getWidth() - wb3 - 1, this.getHeight() - fH + 1, 20);
        g.setFont(f);
        g.setColor(orgColor);
    }

    /**
     * Draws the main or in-game menu in bold over a dark blue background. The selected entry gets
     * a filled bar, and soft-key labels are drawn at the bottom: Select or Yes on the left; Exit,
     * Back, No or nothing on the right.
     */
    private void drawMenu(Graphics g) {
        g.setFont(boldSmallFont);
        int orgColor = g.getColor();
        Font f = g.getFont();
        int fH = f.getHeight();
        g.setColor(0, 0, 102);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The smallest screen draws neither the background nor the title image, which is not loaded there
        if (this.getWidth() != 96) {
            g.drawImage(this.backImage, 0, 0, 20);
            if (this.getWidth() < 132) {
                g.drawImage(this.wordsImage, 0, 0, 20);
            } else {
                g.drawImage(this.wordsImage, 0, 10, 20);
            }
        }
        int optX = 46;
        int optY = 46;
        int optStart = 16;
        // On 128-wide canvases with more than four entries the list starts 8 pixels higher; on
        // 96-wide canvases it moves left and up.
        if (this.menuItems.size() > 4 && this.getWidth() == 128) {
            optStart -= 8;
        } else if (this.getWidth() == 96) {
            optX = 12;
            optStart = 4;
        }
        int count = 0;
        int optTop = 14;
        int firstShown = 0;
        int lastShown = 0;
        // Scroll the menu on the smallest screens
        if (deviceModel == 30 && this.menuItems.size() > 5) {
            if (this.menuIndex > 3) {
                firstShown = this.menuIndex - 3;
            }
            lastShown = firstShown + 3;
            if (this.menuIndex > 3) {
                optStart -= (this.menuIndex - 3) * optTop;
            }
        }
        for (int i = 0; i < this.menuItems.size(); ++i) {
            if (deviceModel != 30 || i >= firstShown && i <= lastShown || this.menuItems.size() <= 5) {
                optY = optStart + count * optTop;
                if (i != this.menuIndex) {
                    if (!Hearts.colorDisplay) {
                        int textWidth = f.stringWidth(this.menuItems.elementAt(i).toString());
                        g.setColor(0, 0, 0);
                        g.fillRect(optX - 2, optY, textWidth + 2, fH + 1);
                        g.setColor(255, 255, 255);
                    }
                    g.setColor(245, 239, 253);
                    g.drawString(this.menuItems.elementAt(i).toString(), optX, optY, 20);
                } else {
                    int textWidth = f.stringWidth(this.menuItems.elementAt(i).toString());
                    int origColor = g.getColor();
                    if (Hearts.colorDisplay) {
                        g.setColor(154, 0, 52);
                    } else {
                        g.setColor(255, 255, 255);
                    }
                    g.fillRect(optX - 2, optY - 1, textWidth + 5, fH + 1);
                    if (Hearts.colorDisplay) {
                        g.setColor(245, 239, 253);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    g.drawString(this.menuItems.elementAt(i).toString(), optX, optY, 20);
                    g.setColor(origColor);
                }
            }
            ++count;
        }
        if (Hearts.colorDisplay) {
            g.setColor(0, 0, 153);
        } else {
            g.setColor(255, 255, 255);
        }
        // The left key reads Yes on the prompt screens and Select elsewhere. The right label is
        // Exit on the main menu and No on prompts. On the in-game menu it is Back, or hidden when
        // a saved game exists.
        String text_left = this.screen != 28 && this.screen != 29 && this.screen != 39 ? "Select" : "Yes";
        int wb1 = f.stringWidth(text_left);
        g.fillRect(0, this.getHeight() - fH - 1, wb1 + 2, fH + 2);
        String text_right = "";
        if (this.screen == 23) {
            text_right = "Exit";
        } else if (this.screen != 28 && this.screen != 29 && this.screen != 39) {
            if (!this.hasSavedGame) {
                text_right = "Back";
            }
        } else {
            text_right = "No";
        }
        int wb2 = f.stringWidth(text_right);
        if (!this.hasSavedGame || this.screen != 24) {
            g.fillRect(this.getWidth() - wb2 - 2, this.getHeight() - fH - 1, wb2 + 2, fH + 2);
        }
        if (Hearts.colorDisplay) {
            g.setColor(245, 239, 253);
        } else {
            g.setColor(0, 0, 0);
        }
        g.drawString(text_left, 0, this.getHeight() - fH + 1, 20);
        if (!this.hasSavedGame || this.screen != 24) {
            g.drawString(text_right, this.getWidth() - wb2 - 1, this.getHeight() - fH + 1, 20);
        }
        g.setColor(orgColor);
    }

    /**
     * Inserts a bank into the descending highscore list and returns true only when it becomes the
     * new top entry or the list was empty. It compares from the fifth entry upward and inserts
     * just below the first entry that is at least as large. Example: 250 into 500, 300, 200 lands
     * at position 2. A bank not above the fifth entry is not stored. highlightIndex is set to the
     * new position.
     */
    boolean recordScore(int number, String date) {
        boolean result = false;
        int highLoop = 4;
        if (this.scoreValues.size() != 0) {
            if (this.scoreValues.size() < 5) {
                highLoop = this.scoreValues.size() - 1;
            }
            for (int i = highLoop; i >= 0; --i) {
                if (number <= Integer.parseInt(this.scoreValues.elementAt(i).toString())) {
                    if (i != 4) {
                        this.scoreValues.insertElementAt(number + "", i + 1);
                        this.highlightIndex = i + 1;
                        this.scoreDates.insertElementAt(date, i + 1);
                    }
                    i = -1;
                    continue;
                }
                if (i != 0) continue;
                this.scoreValues.insertElementAt(number + "", 0);
                this.highlightIndex = 0;
                this.scoreDates.insertElementAt(date, 0);
                result = true;
            }
            return result;
        }
        this.scoreValues.addElement(number + "");
        this.scoreDates.addElement(date);
        this.highlightIndex = 0;
        result = true;
        return result;
    }

    /**
     * Formats today's date as day, month and the last two digits of the year, each zero-padded to
     * two digits and joined by slashes, for the highscore list.
     */
    String currentDate() {
        Calendar today = Calendar.getInstance();
        String year = (today.get(Calendar.YEAR) + "").substring(2, 4);
        int monthNumber = today.get(Calendar.MONTH) + 1;
        String month = monthNumber + "";
        String date = today.get(Calendar.DAY_OF_MONTH) + "";
        if (monthNumber < 10) {
            month = "0" + month;
        }
        if (today.get(Calendar.DAY_OF_MONTH) < 10) {
            date = "0" + today.get(Calendar.DAY_OF_MONTH);
        }
        return date + "/" + month + "/" + year;
    }

}
