import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class GameTest {

    // Deals a first trick without a pass: You hold the named cards, West leads the 2 of clubs unless you hold it
    static void firstTrick(GameScreen canvas, String... yours) throws Exception {
        Phone.deal(canvas, yours);
        canvas.playedCards = new Vector[4];
        canvas.firstDeal = true;
        canvas.playerTurn = true;
        canvas.turnCounter = 3;
        canvas.screen = 2;
        canvas.repaint();
        // idle returns once the players before You have played.
        Phone.idle();
    }

    // Deals the last trick: You lead the ace of hearts, the others follow with 2, 3, 4 of hearts;
    // West has taken the other hearts and the queen of spades, North the jack of diamonds
    static void lastTrick(GameScreen canvas) throws Exception {
        canvas.hands[0] = Phone.cards("Ahearts");
        canvas.hands[1] = Phone.cards("2hearts");
        canvas.hands[2] = Phone.cards("3hearts");
        canvas.hands[3] = Phone.cards("4hearts");
        canvas.wonCards[1] = Phone.cards("5hearts", "6hearts", "7hearts", "8hearts", "9hearts", "10hearts", "Jhearts", "Qhearts", "Khearts", "Qspades");
        canvas.wonCards[2] = Phone.cards("Jdiamonds");
        canvas.heartsBroken = true;
        canvas.firstDeal = false;
        canvas.playerTurn = false;
        canvas.leader = 0;
        canvas.screen = 3;
        canvas.repaint();
        Phone.idle();
    }

    static String handSizes(GameScreen canvas) {
        return canvas.hands[0].size() + " " + canvas.hands[1].size() + " " + canvas.hands[2].size() + " " + canvas.hands[3].size();
    }

    static String scores(GameScreen canvas) {
        return canvas.scores[0] + " " + canvas.scores[1] + " " + canvas.scores[2] + " " + canvas.scores[3];
    }

    static int blinkState(GameScreen canvas) throws Exception {
        // blinkState is private, so it is read by reflection.
        Field field = GameScreen.class.getDeclaredField("blinkState");
        field.setAccessible(true);
        return field.getInt(canvas);
    }

    // Job 2
    @Test
    public void newGameDealsThirteenCardsEachAndTakesFiftyDollars() throws Exception {
        GameScreen canvas = Phone.newGame();
        assertEquals(2, canvas.screen);
        assertEquals("13 13 13 13", handSizes(canvas));
        // Phone.start sets the bank to 200, and the new game takes 50: 200 - 50 = 150.
        assertEquals(150, GameScreen.bank);
    }

    // Job 3
    @Test
    public void markedCardsBlinkAndThreeArePassedWest() throws Exception {
        GameScreen canvas = Phone.newGame();
        Vector mine = new Vector();
        for (int i = 0; i < 3; ++i) {
            mine.addElement(canvas.hands[0].elementAt(i));
        }
        Phone.press("RIGHT", "SELECT", "SELECT", "SELECT");      // marked, cleared and marked again at once
        int blinks = 0;
        // 30 samples 50 ms apart cover about 1.5 seconds. At least two changes show the marks are
        // blinking and not just drawn once.
        for (int i = 0, last = blinkState(canvas); i < 30; ++i, Thread.sleep(50)) {
            if (blinkState(canvas) != last) {
                ++blinks;
                last = blinkState(canvas);
            }
        }
        assertTrue("the marked cards blink", blinks >= 2);
        assertEquals("You must select 3 cards to pass. Click 5 to deselect card(s).",
                Phone.message(canvas, "RIGHT", "POUND", "ASTERISK"));
        Phone.press("RIGHT", "2", "ASTERISK");
        assertEquals(3, canvas.screen);
        // Player 1 is West. passedCards[0] holds the cards You received, which are now in your
        // hand.
        assertTrue(canvas.passedCards[1].containsAll(mine));
        assertTrue(canvas.hands[0].containsAll(canvas.passedCards[0]));
        assertFalse(canvas.hands[0].contains(mine.elementAt(0)));
    }

    // Passing: 5 clears the marks; the direction turns West, East, North, then there is no pass
    @Test
    public void passDirectionsTurnAndFiveClears() throws Exception {
        GameScreen canvas = Phone.newGame();
        // Three cards are marked and 5 clears them all, so * is refused with a message.
        Phone.press("RIGHT", "POUND", "RIGHT", "POUND", "RIGHT", "POUND", "5");
        assertNotNull(Phone.message(canvas, "ASTERISK"));
        Vector mine = new Vector();
        for (int i = 0; i < 3; ++i) {
            mine.addElement(canvas.hands[0].elementAt(i));
        }
        String[] to = {"West.", "East.", "North."};
        // Receivers by player index: 1 West, 3 East, 2 North.
        int[] receiver = {1, 3, 2};
        for (int turn = 0; turn < 3; ++turn) {
            canvas.turnCounter = turn;
            // Repainting screen 2 recomputes passLine1 for the new turnCounter.
            canvas.repaint();
            Phone.idle();
            assertEquals("to pass " + to[turn], canvas.passLine1);
            while (canvas.selectedCard != 0) {
                Phone.press("LEFT");
            }
            Phone.press("POUND", "RIGHT", "POUND", "RIGHT", "POUND", "ASTERISK");
            assertTrue(canvas.passedCards[receiver[turn]].containsAll(mine));
            // Undo brings back screen 2 and the dealt hand, so every direction is tried with the
            // same three cards.
            Phone.press("SOFT2");
            assertEquals(2, canvas.screen);
        }
        canvas.turnCounter = 3;
        canvas.repaint();
        Phone.idle();
        assertEquals(3, canvas.screen);
        // Opening Options and going Back must leave the trick screen as it was.
        Phone.press("SOFT1", "SOFT2");
        assertEquals(3, canvas.screen);
    }

    // Job 4: the 2 of clubs leads, the others follow, the highest card of the suit takes the trick
    @Test
    public void tricksAreLedFollowedAndTaken() throws Exception {
        GameScreen canvas = Phone.newGame();
        firstTrick(canvas, "3clubs", "4clubs", "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds", "8diamonds",
                "9diamonds", "10diamonds", "Jdiamonds", "Qdiamonds");
        // Phone.deal hands the first card left over to West, so West holds and leads the 2 of
        // clubs.
        assertEquals(Phone.card("2clubs"), canvas.playedCards[1]);
        assertEquals(1, canvas.leader);
        assertNotNull(canvas.playedCards[2]);
        assertNotNull(canvas.playedCards[3]);
        Phone.play(canvas, "4clubs");
        // Your card completes the trick, so the table is cleared at once.
        assertNull(canvas.playedCards[0]);
        int winner = 0;
        for (int p = 0; p < 4; ++p) {
            assertEquals("clubs", canvas.deck.getSuit(canvas.lastTrick[p]));
            if (canvas.deck.getValue(canvas.lastTrick[p]) > canvas.deck.getValue(canvas.lastTrick[winner])) {
                winner = p;
            }
        }
        assertEquals(4, canvas.wonCards[winner].size());
        assertEquals(winner, canvas.leader);
        assertEquals(12, canvas.hands[0].size());
    }

    // Each refusal of a card: the 2 of clubs first, follow suit, no points on the first trick, no heart led before hearts are broken
    @Test
    public void cardsAgainstTheRulesAreRefused() throws Exception {
        GameScreen canvas = Phone.newGame();
        firstTrick(canvas, "2clubs", "3clubs", "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds", "8diamonds",
                "9diamonds", "10diamonds", "Jdiamonds", "Qdiamonds");
        assertEquals(0, canvas.leader);
        Phone.choose(canvas, "3clubs");
        assertEquals("You must start with 2 of Clubs.", Phone.message(canvas, "POUND"));

        firstTrick(canvas, "3clubs", "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds", "8diamonds",
                "9diamonds", "10diamonds", "Jdiamonds", "Qdiamonds", "Kdiamonds");
        Phone.choose(canvas, "2diamonds");
        assertEquals("You must play a club.", Phone.message(canvas, "POUND"));

        firstTrick(canvas, "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds", "8diamonds",
                "9diamonds", "10diamonds", "2spades", "Qspades", "2hearts", "3hearts");
        Phone.choose(canvas, "2hearts");
        assertEquals("You cannot play a point card yet.", Phone.message(canvas, "POUND"));
        Phone.choose(canvas, "Qspades");
        assertEquals("You cannot play a point card yet.", Phone.message(canvas, "POUND"));
        // A refused card stays in the hand.
        assertEquals(13, canvas.hands[0].size());
        Phone.play(canvas, "2diamonds");
        assertEquals(12, canvas.hands[0].size());

        // You lead with hearts unbroken while holding a diamond, so the heart is refused.
        canvas.hands[0] = Phone.cards("3diamonds", "2hearts");
        canvas.hands[1] = Phone.cards("4diamonds", "5diamonds");
        canvas.hands[2] = Phone.cards("6diamonds", "7diamonds");
        canvas.hands[3] = Phone.cards("8diamonds", "9diamonds");
        canvas.playedCards = new Vector[4];
        canvas.heartsBroken = false;
        canvas.leader = 0;
        Phone.choose(canvas, "2hearts");
        assertEquals("You cannot play a heart yet.", Phone.message(canvas, "POUND"));
        assertEquals(2, canvas.hands[0].size());
    }

    // Job 5: the 13th card ends the round: hearts 1, queen of spades 13, jack of diamonds -10; * deals the next round
    @Test
    public void lastCardScoresTheRoundAndStarDealsTheNext() throws Exception {
        GameScreen canvas = Phone.newGame();
        lastTrick(canvas);
        Phone.play(canvas, "Ahearts");
        canvas.repaint();      // painted again, the score screen counts the round once
        Phone.idle();
        assertEquals(4, canvas.screen);
        // The totals start at 0, so they equal the round: 4 22 -10 0.
        assertEquals("4 22 -10 0", scores(canvas));
        assertEquals(1, canvas.turnCounter);
        Phone.press("ASTERISK");
        assertEquals(2, canvas.screen);
        assertEquals("13 13 13 13", handSizes(canvas));
        // The next deal keeps the totals.
        assertEquals("4 22 -10 0", scores(canvas));
    }

    // Taking every heart and the queen of spades shoots the moon: 26 for each other player
    @Test
    public void shootingTheMoonGivesTheOthersTwentySix() throws Exception {
        GameScreen canvas = Phone.newGame();
        lastTrick(canvas);
        canvas.wonCards[0] = canvas.wonCards[1];
        canvas.wonCards[1] = new Vector();
        Phone.play(canvas, "Ahearts");
        // The jack's -10 is not counted when the moon is shot: North gets 26.
        assertEquals("0 26 26 26", scores(canvas));
    }

    // Job 6: a total of 100 ends the game; the lowest wins $200; the next game costs $50
    @Test
    public void gameEndPaysTheWinnerAndStartsTheNextGame() throws Exception {
        GameScreen canvas = Phone.newGame();
        // 0+4, 100+22, 100-10 and 100+0 give 4 122 90 100. You are lowest and win.
        canvas.scores = new int[] {0, 100, 100, 100};
        lastTrick(canvas);
        Phone.play(canvas, "Ahearts");
        Phone.press("ASTERISK");
        // 150 + 200 = 350 is recorded as the high score, then the next game takes 50: 300.
        assertEquals(300, GameScreen.bank);
        assertEquals(1, canvas.gamesWon);
        assertEquals(1, canvas.winStreak);
        assertEquals("[350]", canvas.scoreValues.toString());
        assertEquals(canvas.currentDate(), canvas.scoreDates.elementAt(0));
        assertEquals("0 0 0 0", scores(canvas));
        assertEquals("13 13 13 13", handSizes(canvas));
        assertEquals(2, canvas.screen);
    }

    // A tie for the lowest total plays on; a lost game ends the streak; a broke bank is reset
    @Test
    public void tiePlaysOnAndABrokeBankIsReset() throws Exception {
        GameScreen canvas = Phone.newGame();
        // 18+4 = 22 and 0+22 = 22 tie for lowest, so no game is counted and the totals stay.
        canvas.scores = new int[] {18, 0, 100, 100};
        lastTrick(canvas);
        Phone.play(canvas, "Ahearts");
        assertEquals("22 22 90 100", scores(canvas));
        Phone.press("ASTERISK");
        assertEquals(0, canvas.gamesWon + canvas.gamesLost);
        assertEquals("22 22 90 100", scores(canvas));

        // 104 22 90 100: West wins and You lose. The bank at 0 is broke, so it is reset to 200 and
        // the new game takes 50: 150.
        canvas.scores = new int[] {100, 0, 100, 100};
        canvas.winStreak = 3;
        GameScreen.bank = 0;
        lastTrick(canvas);
        Phone.play(canvas, "Ahearts");
        assertEquals("You are broke! Resetting bank...", Phone.message(canvas, "ASTERISK"));
        assertEquals(1, canvas.gamesLost);
        assertEquals(0, canvas.winStreak);
        assertEquals(150, GameScreen.bank);
    }

    // Job 7: Undo takes back the pass, then the trick; a second undo is refused
    @Test
    public void undoTakesBackThePassAndTheTrick() throws Exception {
        GameScreen canvas = Phone.newGame();
        Vector dealt = (Vector) canvas.hands[0].clone();
        Phone.press("RIGHT", "POUND", "RIGHT", "POUND", "RIGHT", "POUND", "ASTERISK");
        Phone.press("SOFT2");
        assertEquals(2, canvas.screen);
        assertEquals(dealt, canvas.hands[0]);
        assertEquals("13 13 13 13", handSizes(canvas));
        // The pass can be undone only once.
        assertEquals("Only one undo per move.", Phone.message(canvas, "SOFT2"));

        firstTrick(canvas, "2clubs", "3clubs", "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds", "8diamonds",
                "9diamonds", "10diamonds", "Jdiamonds", "Qdiamonds");
        Phone.play(canvas, "2clubs");
        assertEquals(12, canvas.hands[0].size());
        Phone.press("SOFT2");
        assertEquals("13 13 13 13", handSizes(canvas));
        // Undo takes back the whole trick, the computer players' cards included.
        assertEquals(0, canvas.wonCards[0].size() + canvas.wonCards[1].size() + canvas.wonCards[2].size() + canvas.wonCards[3].size());
        assertEquals(0, canvas.leader);
        assertEquals("Only one undo per move.", Phone.message(canvas, "SOFT2"));
    }

    // Job 8: Options, View last hand shows the last trick; Back returns
    @Test
    public void viewLastHandShowsTheLastTrick() throws Exception {
        GameScreen canvas = Phone.newGame();
        firstTrick(canvas, "2clubs", "3clubs", "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds", "8diamonds",
                "9diamonds", "10diamonds", "Jdiamonds", "Qdiamonds");
        Phone.play(canvas, "2clubs");
        Phone.press("SOFT1");
        Phone.menu(canvas, "View last hand");
        assertEquals(5, canvas.screen);
        assertEquals(Phone.card("2clubs"), canvas.lastTrick[0]);
        Phone.press("SOFT2");
        // Back from a screen opened from Options returns to the Options menu, screen 24.
        assertEquals(24, canvas.screen);
    }

    // Job 9: Options, View score shows each player's total and this round's points
    @Test
    public void viewScoreShowsTheScores() throws Exception {
        GameScreen canvas = Phone.newGame();
        Phone.press("SOFT1");
        Phone.menu(canvas, "View score");
        assertEquals(92, canvas.screen);
        Phone.press("SOFT2");
        assertEquals(24, canvas.screen);
    }

    // Job 10: menu, Statistics shows the bank, win streak, games won and games lost; Back returns
    @Test
    public void statisticsShowTheBankAndTheGames() throws Exception {
        GameScreen canvas = Phone.startToMenu(false).gameCanvas;
        Phone.menu(canvas, "Statistics");
        assertEquals(91, canvas.screen);
        Phone.press("SOFT2");
        assertEquals(23, canvas.screen);
    }

    // Job 11: menu, Highscores shows the best banks with their dates; Back returns
    @Test
    public void highscoresShowTheBestBanks() throws Exception {
        GameScreen canvas = Phone.startToMenu(false).gameCanvas;
        Phone.menu(canvas, "Highscores");
        assertEquals(90, canvas.screen);
        Phone.press("SOFT2");
        assertEquals(23, canvas.screen);
    }

    // Job 12: J Diamonds flips; with the rule off the jack counts nothing, and East no longer keeps it back
    @Test
    public void jackOfDiamondsRuleFlipsScoringAndPlay() throws Exception {
        GameScreen canvas = Phone.startToMenu(false).gameCanvas;
        Phone.menu(canvas, "J Diamonds on");
        assertEquals("J Diamonds off", canvas.menuItems.elementAt(canvas.menuIndex));
        assertFalse(canvas.jackDiamondsOn);
        Phone.menu(canvas, "New game");
        lastTrick(canvas);
        Phone.play(canvas, "Ahearts");
        // With the rule off, the jack is worth 0 to North.
        assertEquals("4 22 0 0", scores(canvas));

        for (int rule = 0; rule < 2; ++rule) {
            canvas.jackDiamondsOn = rule == 1;
            canvas.hands[0] = Phone.cards("2diamonds", "2spades");
            canvas.hands[1] = Phone.cards("3diamonds", "3spades");
            canvas.hands[2] = Phone.cards("4diamonds", "4spades");
            canvas.hands[3] = Phone.cards("9diamonds", "Kdiamonds");
            canvas.wonCards = new Vector[] {new Vector(), new Vector(), new Vector(), new Vector()};
            canvas.playedCards = new Vector[4];
            canvas.screen = 3;
            canvas.leader = 0;
            // -1 clears the chosen card, so choose moves from the start.
            canvas.selectedCard = -1;
            Phone.play(canvas, "2diamonds");
            // East plays the 9 under the rule, and the king without it.
            assertEquals(rule == 1 ? Phone.card("9diamonds") : Phone.card("Kdiamonds"), canvas.lastTrick[3]);
        }
    }

    // Job 16: Options, New game asks first; Yes counts the game as lost and sets the bank back to 200
    @Test
    public void newGameDuringAGameAsksFirst() throws Exception {
        GameScreen canvas = Phone.newGame();
        Phone.press("SOFT1");
        Phone.menu(canvas, "New game");
        assertEquals(29, canvas.screen);
        Phone.press("SOFT2");
        assertEquals(24, canvas.screen);
        Phone.menu(canvas, "New game");
        Phone.press("SOFT1");
        assertEquals(1, canvas.gamesLost);
        // Yes counts a loss and restores the bank to 200, then the new game takes 50: 150.
        assertEquals(150, GameScreen.bank);
        assertEquals(2, canvas.screen);
        assertEquals("13 13 13 13", handSizes(canvas));
    }
}
