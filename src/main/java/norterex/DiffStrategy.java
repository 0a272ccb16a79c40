package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How the lines of a compare are compared inside: which lines are similar enough to be paired,
 * and which parts of a paired line differ. A null tokenizer compares character by character.
 */
public final class DiffStrategy {
  private final TokenizerFactory tokenizer;
  private final boolean inline;
  private final boolean trimInner;

  DiffStrategy( TokenizerFactory tokenizer, boolean inline, boolean trimInner ) {
    this.tokenizer = tokenizer;
    this.inline = inline;
    this.trimInner = trimInner;
  }

  /**
   * A new similarity test for pairing lines; it keeps counters, so one is used by one compare at a
   * time.
   */
  public SimilarityPredicate createSession() {
    // Without a tokenizer, lines are paired by the character matcher.
    if( tokenizer == null ) {
      return new SimilarityMatcher();
    }
    return new WeightedSimilarity( tokenizer );
  }

  /**
   * The changed parts of a line pair, in character offsets with inclusive ends; empty when the
   * inner-line comparison is off or the lines are equal.
   */
  public List diff( String textA, String textB, DiffCancellationCheck context ) throws ProgressException {
    // Equal lines return before any tokenizing, so an equal pair costs one string comparison.
    if( !inline || textA.equals( textB ) ) {
      return Collections.emptyList();
    }
    String[] tokensA;
    String[] tokensB;
    int[] offsetsA;
    int[] offsetsB;
    if( tokenizer == null ) {
      tokensA = splitChars( textA );
      tokensB = splitChars( textB );
      // Each character is its own token at its own offset: "ab" gives tokens "a" and "b" at
      // offsets 0 and 1.
      offsetsA = charOffsets( textA.length() );
      offsetsB = charOffsets( textB.length() );
    }
    else {
      TokenizeResult resultA = tokenizer.tokenize( textA );
      TokenizeResult resultB = tokenizer.tokenize( textB );
      tokensA = resultA.getTokens();
      tokensB = resultB.getTokens();
      offsetsA = resultA.getOffsets();
      offsetsB = resultB.getOffsets();
    }

    final List common = new ArrayList();
    // With no tokens on a side there are no common runs, and the tail step below makes the whole
    // of both texts one block.
    if( tokensA.length > 0 && tokensB.length > 0 ) {
      Differ differ = new Differ( new WordArrayComparator( tokensA, tokensB, context ), new DiffListener() {
        public void onCommon( int startA, int endA, int startB, int endB ) {
          common.add( new int[] { startA, endA, startB, endB } );
        }
      }, Integer.MAX_VALUE );
      differ.compare();
    }
    // Runs are ordered by their start on side A, which the gap walk below needs.
    Collections.sort( common, ( a, b ) -> Integer.compare( ( ( int[] )a )[0], ( ( int[] )b )[0] ) );

    // The token gaps between common runs become character ranges; a gap that is empty on one side
    // marks an insertion or deletion at that position.
    List blocks = new ArrayList();
    int nextA = 0;
    int nextB = 0;
    for( Object o : common ) {
      int[] run = ( int[] )o;
      addBlock( blocks, textA, textB, tokenStart( offsetsA, nextA, textA ), tokenStart( offsetsA, run[0], textA ),
                tokenStart( offsetsB, nextB, textB ), tokenStart( offsetsB, run[2], textB ) );
      nextA = run[1] + 1;
      nextB = run[3] + 1;
    }
    // This is the tail after the last run, or the whole text when there was no run.
    addBlock( blocks, textA, textB, tokenStart( offsetsA, nextA, textA ), textA.length(),
              tokenStart( offsetsB, nextB, textB ), textB.length() );
    return blocks;
  }

  /**
   * Adds the block of characters [startA, endA) and [startB, endB) when it is not empty; with
   * trimming, characters that are equal at both ends are left out of it.
   */
  private void addBlock( List blocks, String textA, String textB, int startA, int endA, int startB, int endB ) {
    if( trimInner ) {
      // Example: "count" against "counter" starts at [0, 5) and [0, 7); front trimming leaves [5,
      // 5) and [5, 7), giving DiffBlock(5, 4, 5, 6).
      while( startA < endA && startB < endB && textA.charAt( startA ) == textB.charAt( startB ) ) {
        startA++;
        startB++;
      }
      // End trimming stops once either side is used up, so characters already taken by front
      // trimming are not counted twice.
      while( startA < endA && startB < endB && textA.charAt( endA - 1 ) == textB.charAt( endB - 1 ) ) {
        endA--;
        endB--;
      }
    }
    if( startA < endA || startB < endB ) {
      // Ends become inclusive here, and a side with no characters gets end = start - 1.
      blocks.add( new DiffBlock( startA, endA - 1, startB, endB - 1 ) );
    }
  }

  private static int tokenStart( int[] offsets, int token, String text ) {
    // An index past the last token maps to the text's length, so a run reaching the end closes the
    // gap there.
    return token < offsets.length ? offsets[token] : text.length();
  }

  private static String[] splitChars( String text ) {
    String[] chars = new String[text.length()];
    for( int i = 0; i < chars.length; i++ ) {
      chars[i] = String.valueOf( text.charAt( i ) );
    }
    return chars;
  }

  private static int[] charOffsets( int length ) {
    int[] offsets = new int[length];
    for( int i = 0; i < length; i++ ) {
      offsets[i] = i;
    }
    return offsets;
  }
}
