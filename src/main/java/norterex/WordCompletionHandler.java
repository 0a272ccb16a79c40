package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

/**
 * Ctrl+Space completes the word before the caret with another word from the text that shares its
 * prefix; pressing it again cycles through the candidates.
 */
final class WordCompletionHandler extends SmartKeyHandler {
  public WordCompletionHandler() {
  }

  @Override
  boolean modifiesText() {
    return true;
  }

  @Override
  void handleKey(final @NotNull StyledText text, final @NotNull VerifyEvent event, final @NotNull FontSettings settings) {
    // Only plain Ctrl counts; any other modifier held with it disables completion.
    if (event.keyCode == ' ' && (event.stateMask & SWT.MODIFIER_MASK) == SWT.CTRL) {
      final Point selection = text.getSelection();
      final int start = selection.x;
      int end = selection.y;
      
      // With no selection, the rest of the word after the caret becomes part of the range that
      // gets replaced.
      if (start == end) {
        end = wordEnd(end, text);
      }
      final String prefix = wordBefore(start, start, text);
      if (prefix == null) {
        return;
      }
      
      // Collects words already offered, so a repeated press moves on to a new candidate.
      final Set found = new HashSet();
      int searchFrom = 0;
      int searchTo = start;      
      
      // A selection is taken as the previous completion; the search resumes after where that word
      // was found, first looking backward, then forward past the selection.
      if (start != end) {
        final String fullWord = wordBefore(start, end, text);
        if (fullWord == null) {
          return;
        }
        final String suffix = fullWord.substring(prefix.length());
        final int previousStartOfWord = findPreviousMatch(suffix, prefix, 0, searchTo, text, found);
        if (previousStartOfWord < 0) {          
          int nextStartOfWord = findPreviousMatch(suffix, prefix, end, text.getCharCount(), text, found);
          if (nextStartOfWord < 0) {
            // The current word was not found anywhere, so cycling starts over with no excluded
            // words.
            found.clear();
          }
          else {
            searchFrom = end;
            searchTo = nextStartOfWord;
          }
        }
        else {
          searchTo = previousStartOfWord;
        }
      }

      String replacement = findUnusedCandidate(prefix, searchFrom, searchTo, text, found);
      if (replacement == null) {
        // When nothing is left in the first direction, the search continues in the other part of
        // the text; the wrap from the front drops the exclusions.
        if (searchFrom == 0) {
          replacement = findUnusedCandidate(prefix, searchTo, text.getCharCount(), text, found);
        }
        else {
          replacement = findUnusedCandidate(prefix, 0, start, text, Collections.EMPTY_SET);
        }
        
        if (replacement == null) {
          return;
        }
      }
      
      replaceRange(replacement, start, end, text);
      // Completion consumed the key, so no space is typed.
      event.doit = false;
    }
  }

  /**
   * Scans backward from searchStart through matches of prefix, recording each word, until it hits
   * the one equal to suffix; returns -1 once a match would fall before start.
   */
  private int findPreviousMatch(final String suffix, final String prefix, final int start, final int searchStart, final StyledText text, final Set found) {
    int searchFrom = searchStart;
    String candidate;
    int startOfCandidate;
    do {
      startOfCandidate = lastIndexOfWord(prefix, searchFrom, text);
      if (startOfCandidate < start) {
        return -1;
      }
      // A match must leave room for the whole prefix before its end.
      Guard.require(startOfCandidate >= prefix.length());
      candidate = wordAt(startOfCandidate, text);
      found.add(candidate);
      searchFrom = startOfCandidate;
    } while (!Equality.same(candidate, suffix));
    return startOfCandidate;
  }

  /**
   * Scans backward for a prefix match whose word is non-empty and not in found; returns null when
   * matches run out before searchFrom.
   */
  private String findUnusedCandidate(final String prefix, final int searchFrom, final int searchStart, final StyledText text, final Set found) {
    String candidate;
    int searchFrom1 = searchStart;
    do {
      final int startOfCandidate = lastIndexOfWord(prefix, searchFrom1, text);
      if (startOfCandidate < searchFrom) {
        return null;
      }
      candidate = wordAt(startOfCandidate, text);
      searchFrom1 = startOfCandidate;
    } while (candidate.length() == 0 || found.contains(candidate));
    return candidate;
  }

  private void replaceRange(final String replacement, final int start, final int end, final StyledText text) {
    text.replaceTextRange(start, end - start, replacement);
    // The inserted word stays selected, which is what lets the next press treat it as the previous
    // completion.
    text.setSelection(start, start + replacement.length());
  }

  private String textBetween(final StyledText text, final int start, int length) {
    // Passes start + length - 1 because getText takes an inclusive end; a length of 3 at 10 reads
    // 10 through 12.
    return text.getText(start, start + length - 1);
  }

  /**
   * Returns the run of word characters ending at start, or null if the text before start has none.
   */
  private String wordBefore(final int searchFrom, final int start, final StyledText text) {
    if (start < 1) {
      return null;
    }
    
    int startOfWord = start;    
    BackwardCharReader reader = new BackwardCharReader(text, startOfWord);
    while (reader.hasPrevious() && isWordChar(reader.previousChar())) {
      startOfWord--;
    }
    
    if (startOfWord >= searchFrom) {
      return null;
    }
    return textBetween(text, startOfWord, start - startOfWord);
  }

  private String wordAt(final int start, final StyledText text) {
    int end = wordEnd(start, text);
    return textBetween(text, start, end - start);
  }

  private int wordEnd(final int start, final StyledText text) {
    int end = start;
    ForwardCharReader reader = ForwardCharReader.create(text, start);
    while (reader.hasNext() && isWordChar(reader.nextChar())) {
      end++;
    }
    return end;
  }

  /**
   * Word characters are ASCII letters, the underscore and the German umlauts and ß; digits do not
   * count.
   */
  private boolean isWordChar(final char ch) {
    char normalized = Character.toUpperCase(ch);
    if (normalized >= 'A' && normalized <= 'Z') {
      return true;
    }
    else if (normalized == '_' || normalized == 'Ä' || normalized == 'Ö' || normalized == 'Ü' || normalized == 'ß') {
      return true;
    }
    return false;
  }

  /**
   * Returns the offset just after the last whole-word occurrence of word ending no later than
   * start, or -1 if there is none.
   */
  private int lastIndexOfWord(final String word, final int start, final StyledText text) {
    int wordLength = word.length();
    Guard.require(wordLength > 0);
    Guard.require(start >= wordLength);
    
    int startOfWord = start - wordLength;
    char lastChar = word.charAt(wordLength - 1);
    BackwardCharReader reader = new BackwardCharReader(text, startOfWord);
    
    // Stops once i drops below the word length, so a match starting at offset 0 is still
    // found.
    for (int i = startOfWord; i >= wordLength; --i) {
      Guard.require(reader.hasPrevious());
      if (reader.previousChar() == lastChar) {
        if (matchesBackward(reader, word)) {
          return i;
        }
        reader.moveTo(i - 1);
      }
    }
    return -1;
  }

  private boolean matchesBackward(final BackwardCharReader reader, final String word) {
    int i = word.length() - 1;
    
    while (i-- > 0) {
      Guard.require(reader.hasPrevious());
      if (reader.previousChar() != word.charAt(i)) {
        return false;
      }
    }
    
    // A match counts only when a non-word character or the start of the text comes before it, so
    // it is not the tail of a longer word.
    if (reader.hasPrevious()) {
      return !isWordChar(reader.previousChar());
    }
    return true;
  }
}
