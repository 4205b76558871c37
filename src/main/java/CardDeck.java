import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class represents a deck of cards in a card game
 */
public class CardDeck {
  // --------------------------------------------------------------------------
  // local data members
  // --------------------------------------------------------------------------
private Vector[] cards;
  protected Vector[] shuffledCards;
  /**
   * Static, so all decks share one draw position, and each new CardDeck resets it to 0.
   */
  private static int drawIndex;

  /**
   * Each suit is a Vector of name, face image, inverted image and colour ("red" or "black"). Cards
   * hold a reference to it, and every new CardDeck replaces these statics.
   */
  public static Vector spadesSuit;
  public static Vector clubsSuit;
  public static Vector diamondsSuit;
  public static Vector heartsSuit;
  public static Hashtable suitsByName;
  /**
   * Keyed by rank plus suit name, such as "10hearts" or "Qspades".
   */
  public static Hashtable cardsByName;
  Random random = new Random();
  // --------------------------------------------------------------------------
  /**
   * default constructor
   */
  public CardDeck() {
    cards = new Vector[52];
    drawIndex = 0;
    cardsByName = new Hashtable(52);

       Image spades = null;
        Image clubs = null;
        Image hearts = null;
        Image diamonds = null;

        Image spades_r = null;
        Image clubs_r = null;
        Image hearts_r = null;
        Image diamonds_r = null;

        // If a load throws IOException, that image and every one after it stay null, and the deck
        // is still built.
        try {
          clubs = Image.createImage("/clubs.png");
          hearts = Image.createImage("/hearts.png");
          diamonds = Image.createImage("/diamonds.png");
          spades = Image.createImage("/spades.png");

          clubs_r = Image.createImage("/clubs_r.png");
          hearts_r = Image.createImage("/hearts_r.png");
          diamonds_r = Image.createImage("/diamonds_r.png");
          spades_r = Image.createImage("/spades_r.png");
        }
        catch(IOException ie) {
        }

        spadesSuit = new Vector(3);
        spadesSuit.addElement("spades");
        spadesSuit.addElement(spades);
        spadesSuit.addElement(spades_r);
        spadesSuit.addElement("black");

        clubsSuit = new Vector(3);
        clubsSuit.addElement("clubs");
        clubsSuit.addElement(clubs);
        clubsSuit.addElement(clubs_r);
        clubsSuit.addElement("black");

        diamondsSuit = new Vector(3);
        diamondsSuit.addElement("diamonds");
        diamondsSuit.addElement(diamonds);
        diamondsSuit.addElement(diamonds_r);
        diamondsSuit.addElement("red");

        heartsSuit = new Vector(3);
        heartsSuit.addElement("hearts");
        heartsSuit.addElement(hearts);
        heartsSuit.addElement(hearts_r);
        heartsSuit.addElement("red");

    suitsByName = new Hashtable(4);
    suitsByName.put("clubs",clubsSuit);
    suitsByName.put("spades",spadesSuit);
    suitsByName.put("diamonds", diamondsSuit);
    suitsByName.put("hearts", heartsSuit);

    Vector aCard;
    // create a statically available array of cards
    int index=0;
    // Hashtable key order is unspecified, so the suit order in cards is too; only the shuffled
    // order is used afterwards.
    Enumeration e = suitsByName.keys();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      String suitName = obj.toString();

      Vector suit = (Vector) suitsByName.get(obj);
      // Thirteen cards per suit (2 to 10, then J, Q, K, A) times four suits fill indexes 0 to 51.
      for (int i = 2;i <= 10;i++) {
        String si = i+"";
        aCard = newCard(suit,si,i,i);
        cards[index] = aCard;
        cardsByName.put(si+suitName,aCard);
        index++;
      }
      // Face cards get norder 10 and values 11 to 13, and the ace gets norder 1 and value 14, so
      // getValue ranks the ace highest.
      aCard = newCard(suit,"J",10,11);
      cards[index++] = aCard;
      aCard = newCard(suit,"Q",10,12);
      cards[index++] = aCard;
      aCard = newCard(suit,"K",10,13);
      cards[index++] = aCard;
      aCard = newCard(suit,"A",1,14);
      cards[index++] = aCard;

      // The last four slots filled hold J, Q, K and A of this suit.
      cardsByName.put("J"+suitName,cards[index-4]);
      cardsByName.put("Q"+suitName,cards[index-3]);
      cardsByName.put("K"+suitName,cards[index-2]);
      cardsByName.put("A"+suitName,cards[index-1]);

    }
     //shuffle the cards
    shuffledCards = shuffle(cards);

  }
  // --------------------------------------------------------------------------
  /**
   * instantiates a new card as a Vector of objects
   * @param suit   the suit of the card
   * @param name   the name of the card i.e. "2" or "K"
   * @param norder the order of the card
   * @param value  the "value" of the card
   */
  protected Vector newCard(Vector suit,String name, int norder,int value) {
    // Layout read by the getters: 0 suit Vector, 1 rank name, 2 norder, 3 value.
    Vector card = new Vector(4);
    card.addElement(suit);
    card.addElement(name);
    card.addElement(new Integer(norder));
    card.addElement(new Integer(value));
    return(card);
  }
  // --------------------------------------------------------------------------
  /**
   * shuffle it
   * @return cards shuffled
   */
  protected Vector[] shuffle(Vector deckCards[]) {
      // Each round takes a random card among the first n and moves the last unpicked one into its
      // slot, so each card is taken exactly once. deckCards is overwritten along the way and must
      // hold at least 52 entries.
      Vector[] shuffledCards = new Vector[52];
      int n = 52;
      int t = 0;
      while (n > 0) {
        int i = randomBelow(n);
        shuffledCards[t++] = deckCards[i];
        deckCards[i] = deckCards[n-1];
        n--;
      }
      return(shuffledCards);
  }
  // --------------------------------------------------------------------------
  protected Vector sortBySuits(Vector hand, String[] suits) {
    Vector result = new Vector(hand.size());
    // Groups cards in the order of suits. Cards whose suit is not listed are dropped, and a suit
    // listed twice is copied twice. Example: spades 9, 3, 12 come out as 3, 9, 12.
    for (int i = 0;i < suits.length;i++) {
      String suit = suits[i];
      Vector card;
      int insertIndex = 0;
      boolean first = true;
      for (int j = 0;j < hand.size();j++) {
        card = (Vector) hand.elementAt(j);
        if (getSuit(card).compareTo(suit) == 0) {
          if (first) {
            result.addElement(card);
            insertIndex = result.size()-1;
            first = false;
          }
          else {
            // Keeps this suit's run in ascending value; k lands just after the last smaller card,
            // so a new card goes in front of equal values.
            int value = getValue(card);
             // insert it in the array so
             int k = 0;
             Vector card2;
             // go to the point where the cards is really inserted

             for (int l = insertIndex;l < result.size();l++) {
               card2 = (Vector) result.elementAt(l);
               if (value > getValue(card2)) {
                 k = l+1;
               }
             }
             // A found position is always at least insertIndex+1, so 0 only means no smaller card
             // was seen.
             if (k == 0) k = insertIndex; // that means the card is at the lowest right of that suit
             result.insertElementAt(card,k); // insert it

          }

        }
      }
    }

    return(result);
  }
  // --------------------------------------------------------------------------
  /**
   * returns the indexes of the cards belonging to a suit
   * @param inputCards cards in input
   * @param suit the suit selected <0,1,2,3> <spades, hearts, diamonds, clubs>
   */
  protected Vector indexesOfSuit(Vector inputCards,int suit) {
    // Any suit outside 0 to 2 maps to clubs. Positions come back as strings, ordered by the
    // ascending value of their cards; result holds only this suit, so insertIndex stays 0.
    String suitName = suitName(suit);
    Vector card;
    int insertIndex = 0;
    Vector result = new Vector(inputCards.size());
    Vector indexes = new Vector(inputCards.size());
    boolean first = true;
    for (int j = 0;j < inputCards.size();j++) {
      card = (Vector) inputCards.elementAt(j);
      if (getSuit(card).compareTo(suitName) == 0) {
        if (first) {
          result.addElement(card);
          indexes.addElement(j+"");
          insertIndex = result.size()-1;
          first = false;
        }
        else {
          int value = getValue(card);
           // insert it in the array so
           int k = 0;
           Vector card2;
           // go to the point where the cards is really inserted

           for (int l = insertIndex;l < result.size();l++) {
             card2 = (Vector) result.elementAt(l);
             if (value > getValue(card2)) {
               k = l+1;
             }
           }
           if (k == 0) k = insertIndex; // that means the card is at the lowest right of that suit
           result.insertElementAt(card,k); // insert it
           indexes.insertElementAt(j+"",k);
        }

      }
    }
    // the indexes are in string format
    return(indexes);
  }
  // --------------------------------------------------------------------------
  /**
   * count cards in a numeric suit lower than a criteria value
   * @param suit the numeric suit
   * @param value the value criteria
   * @param inputCards the hand of cards
   */
  protected int countSuitBelow(int suit, int value, Vector inputCards) {
    int count = 0;
    Vector card;
    for (int i = 0;i < inputCards.size();i++) {
      card = (Vector) inputCards.elementAt(i);
      // The suit is matched through getSuitIndex, where diamonds and unknown names both give 2.
      if (getValue(card) < value && getSuitIndex(card) == suit) count++;
    }
    return(count);
  }
  // --------------------------------------------------------------------------
  /**
   * count cards in a numeric suit higher than a criteria value
   * @param suit the numeric suit
   * @param value the value criteria
   * @param hand the hand of cards
   */
  protected int countSuitAbove(int suit, int value, Vector hand) {
    int count = 0;
    String suitName = suitName(suit);
    Vector card;
    for (int i = 0;i < hand.size();i++) {
      card = (Vector) hand.elementAt(i);
      if (getValue(card) > value && getSuit(card).compareTo(suitName) == 0) count++;
    }
    return(count);
  }
  // --------------------------------------------------------------------------
   protected int randomBelow(int value) {
     // Masking gives an unsigned 32-bit u, and u*value>>32 is floor(u*value/2^32), which lies in 0
     // to value-1 for positive value. Example: value 52 with u = 2^31 gives 26. Value 0 gives 0.
     return((int) (((random.nextInt()&0xFFFFFFFFL)*value)>>32));
   }
  // --------------------------------------------------------------------------
  // get the next card from the shuffled cards array
  // the user must know when there are no more cards to draw
  // --------------------------------------------------------------------------
  public Vector drawCard() {
    // Throws ArrayIndexOutOfBoundsException on the 53rd draw after the last deck was built.
    return(shuffledCards[drawIndex++]);
  }
  // --------------------------------------------------------------------------
  public boolean sameCard(Vector card1, Vector card2) {
    // Cards match by suit name and value rather than by reference, so cards from different decks
    // can be equal.
    if (getValue(card1) == getValue(card2) && getSuit(card1).compareTo(getSuit(card2))==0) {
      return(true);
    }
    else {
      return(false);
    }
  }
  // --------------------------------------------------------------------------
  public int getValue(Vector card) {
    // Element 3 is an Integer, so parseInt of its text returns the value unchanged, 2 to 14.
    return(Integer.parseInt(card.elementAt(3).toString()));
  }
  // --------------------------------------------------------------------------
  public String getSuit(Vector card) {
    return((String) ((Vector) card.elementAt(0)).elementAt(0));
  }
  // --------------------------------------------------------------------------
  public int getSuitIndex(Vector card) {
    String suit = (String) ((Vector) card.elementAt(0)).elementAt(0);
    // Unknown names return 2, the same as diamonds.
    if (suit.compareTo("spades") == 0) {
      return(0);
    }
    else if(suit.compareTo("hearts") == 0) {
      return(1);
    }
    else if (suit.compareTo("clubs") == 0) {
      return(3);
    }
    else {
      return(2);
    }
  }
  // --------------------------------------------------------------------------
  public Image getFaceImage(Vector card) {
    return((Image) ((Vector) card.elementAt(0)).elementAt(1));
  }
  // --------------------------------------------------------------------------
  public Image getInvertedImage(Vector card) {
    return((Image) ((Vector) card.elementAt(0)).elementAt(2));
  }
  // --------------------------------------------------------------------------
    public String getRank(Vector card) {
    return((String) card.elementAt(1));
  }
  // --------------------------------------------------------------------------
  public int suitIndexOf(String suit) {
    // Unknown names return 3, the same as clubs.
    if (suit.compareTo("spades") == 0) {
      return(0);
    }
    else if(suit.compareTo("hearts") == 0) {
      return(1);
    }
    else if (suit.compareTo("diamonds") == 0) {
      return(2);
    }
    return(3);
  }
  // --------------------------------------------------------------------------
  public String suitName(int suit) {
    if (suit == 0) {
      return("spades");
    }
    else if(suit == 1) {
      return("hearts");
    }
    else if (suit == 2) {
      return("diamonds");
    }
    else {
      return("clubs");
    }
  }

}
