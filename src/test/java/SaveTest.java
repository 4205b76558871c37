/*
 * Tests that a game left mid-round, and the data kept across games, come back after the
 * application is started again. The table helper turns each player's hands, played card, won
 * cards, last trick, passed cards and score, plus the leader, turn counter, hearts-broken flag,
 * seen cards and void suits, into one string. A test takes that string before leaving and compares
 * it with the string after the restart, so any field not restored shows up as a mismatch.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class SaveTest {

    static String name(Vector card) {
        // Element 1 followed by the first element of element 0 gives the same form Phone.play
        // takes, such as "2clubs". A null card gives "-", so empty played-card and last-trick
        // slots still take a place in the table string.
        return card == null ? "-" : card.elementAt(1) + ((Vector) card.elementAt(0)).elementAt(0).toString();
    }

    static String names(Vector cards) {
        // Every name, the last one included, is followed by a comma, and an empty vector gives "",
        // so hands of different sizes never give the same text.
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < cards.size(); ++i) {
            names.append(name((Vector) cards.elementAt(i))).append(',');
        }
        return names.toString();
    }

    static String table(GameScreen canvas) {
        StringBuffer table = new StringBuffer();
        // A space ends each of the four players' parts. The fields after the loop follow one
        // another with no separator.
        for (int p = 0; p < 4; ++p) {
            table.append(names(canvas.hands[p])).append(name(canvas.playedCards[p])).append(names(canvas.wonCards[p]))
                    .append(name(canvas.lastTrick[p])).append(names(canvas.passedCards[p])).append(canvas.scores[p]).append(' ');
        }
        return table.append(canvas.leader).append(canvas.turnCounter).append(canvas.heartsBroken)
                .append(Arrays.deepToString(canvas.seenCards)).append(Arrays.deepToString(canvas.voidSuits)).toString();
    }

    // Job 15: a game left mid-round comes back with Continue, with the same hands, table and scores, and play goes on
    @Test
    public void leftGameContinuesWhereItWas() throws Exception {
        GameScreen canvas = Phone.newGame();
        Phone.press("RIGHT", "POUND", "RIGHT", "POUND", "RIGHT", "POUND", "ASTERISK");
        GameTest.firstTrick(canvas, "2clubs", "3clubs", "2diamonds", "3diamonds", "4diamonds", "5diamonds", "6diamonds", "7diamonds",
                "8diamonds", "9diamonds", "10diamonds", "Jdiamonds", "Qdiamonds");
        Phone.play(canvas, "2clubs");
        // Distinct nonzero scores differ from the scores a newly started game would show, so a
        // game that was not restored fails the comparison.
        canvas.scores = new int[] {5, 6, 7, 8};
        String left = table(canvas);
        Phone.press("SOFT1");
        Phone.menu(canvas, "Exit");
        Phone.press("SOFT1");

        canvas = Phone.startToMenu(true).gameCanvas;
        assertEquals("Continue", canvas.menuItems.elementAt(0));
        Phone.press("SOFT1");
        assertEquals(3, canvas.screen);
        assertEquals(left, table(canvas));
        int cards = canvas.hands[0].size();
        // Cards are tried in hand order. A card the game refuses leaves the hand size unchanged,
        // so the loop moves on to the next index until one card is played.
        for (int i = 0; canvas.hands[0].size() == cards; ++i) {
            Phone.play(canvas, name((Vector) canvas.hands[0].elementAt(i)));
        }
        assertEquals(cards - 1, canvas.hands[0].size());
    }

    // Bank, statistics, highscores, theme and the J Diamonds rule come back at every start
    @Test
    public void lastingDataComeBackAtEveryStart() throws Exception {
        GameScreen canvas = Phone.startToMenu(false).gameCanvas;
        Phone.menu(canvas, "J Diamonds on");
        GameScreen.themeIndex = 7;
        Phone.menu(canvas, "New game");
        Phone.press("SOFT1");
        Phone.menu(canvas, "New game");
        Phone.press("SOFT1");
        canvas.winStreak = 4;
        canvas.gamesWon = 9;
        Phone.press("SOFT1");
        Phone.menu(canvas, "Exit");
        Phone.press("SOFT1");

        canvas = Phone.startToMenu(true).gameCanvas;
        assertEquals(150, GameScreen.bank);
        assertEquals(9, canvas.gamesWon);
        assertEquals(1, canvas.gamesLost);
        assertEquals(4, canvas.winStreak);
        assertEquals("[150]", canvas.scoreValues.toString());
        // The score date is compared with today's date at the second start, so the test expects
        // both starts to fall on the same day.
        assertEquals("[" + canvas.currentDate() + "]", canvas.scoreDates.toString());
        assertEquals(7, GameScreen.themeIndex);
        assertFalse(canvas.jackDiamondsOn);
        assertTrue(canvas.menuItems.contains("J Diamonds off"));
    }

    // Continue stands first only while a game is saved; New game then asks before the saved game is lost
    @Test
    public void mainMenuOffersContinueOnlyForASavedGame() throws Exception {
        GameScreen canvas = Phone.startToMenu(false).gameCanvas;
        // SOFT2 asks Quit and SOFT1 answers Yes, which saves and ends with no game under way, so
        // the next start has no game to continue.
        Phone.press("SOFT2", "SOFT1");
        canvas = Phone.startToMenu(true).gameCanvas;
        assertFalse(canvas.menuItems.contains("Continue"));
        // SOFT1 on the main menu starts a new game. The restart that follows finds it saved.
        Phone.press("SOFT1");

        canvas = Phone.startToMenu(true).gameCanvas;
        assertEquals("Continue", canvas.menuItems.elementAt(0));
        Phone.menu(canvas, "New game");
        assertEquals(29, canvas.screen);
        assertEquals(23, canvas.previousScreen);
        Phone.press("SOFT1");
        assertEquals(2, canvas.screen);
        // Confirming New game over the saved game counts the saved game as one loss.
        assertEquals(1, canvas.gamesLost);
    }

    // Left on the round score, the round's points are not counted twice when the game continues
    @Test
    public void roundScoreLeftIsNotCountedTwice() throws Exception {
        GameScreen canvas = Phone.newGame();
        GameTest.lastTrick(canvas);
        Phone.play(canvas, "Ahearts");
        assertEquals("4 22 -10 0", GameTest.scores(canvas));

        // The restart comes right after the last trick's points are added, so the scores must stay
        // "4 22 -10 0" rather than be added again.
        canvas = Phone.startToMenu(true).gameCanvas;
        Phone.press("SOFT1");
        assertEquals(4, canvas.screen);
        assertEquals("4 22 -10 0", GameTest.scores(canvas));
        assertEquals(1, canvas.turnCounter);
    }
}
