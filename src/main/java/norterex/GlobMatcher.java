package norterex;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * matches strings using a simple glob pattern, which has only two operators
 *
 * '*' = matches any number of characters
 * '?' = matches a single character
 */
public class GlobMatcher implements StringMatcher {
  /**
   * After splitting, the parts are printed back and compared with the pattern text; any difference
   * means the split lost characters and is reported through Guard.error.
   */
  public GlobMatcher(@NotNull String patternText) {
    parts = new LinkedList();

    patternText = StringUtil.normalizeWildcards(patternText);
    pattern = patternText;

    splitPattern(patternText);

    StringBuilder sb = new StringBuilder();

    for (Iterator it = parts.iterator(); it.hasNext();) {
      GlobPart p = (GlobPart) it.next();
      sb.append(p.toString());
    }

    String reborn = sb.toString();

    if (!patternText.equals(reborn)) {
      Guard.error("Definition '" + patternText + "' not correctly split (result: '" + reborn + "')!");
    }
  }

  private final List parts; // elements are of type GlobPart

  private final String pattern;  // for toString/hashCode

  /**
   * Each part moves the position forward; -1 from any part means no match.
   */
  public final boolean matches(@NotNull String text) {
    int position = 0;
    GlobPart part = null;

    for (Iterator it = parts.iterator(); it.hasNext(); ) {
      part = (GlobPart) it.next();
      position = part.advance(text, position);

      if (position < 0) {
        return false;
      }
    }

    if (position == text.length()) {
      // matches until the end
      return true;
    }

    // doesn't match until the end -> check if the last element allows a match anyway
    if (part != null) {
      // When text is left over, only a trailing star part can accept it, by checking the text's
      // end.
      return part.matchesTail(text, position);
    } else {
      // An empty pattern has no parts, so only the empty text reaches the length check above and
      // matches.
      return false; // no elements -> only empty string can match
    }
  }

  @Override
  public final boolean equals(Object other) {
    // Equality and hash both come from the normalized pattern text.
    if (!(other instanceof GlobMatcher)) {
      return false;
    }

    String o = other.toString();

    return toString().equals(o);
  }

  @Override
  public final int hashCode() {
    return toString() != null ? toString().hashCode() : 0;
  }

  @Override
  public final String toString() {
    return pattern;
  }

  /**
   * Returns the position just after the literal if it starts exactly at position, otherwise -1.
   */
  protected int matchLiteral(String literal, String text, int position) {
    if (!text.startsWith(literal, position)) {
      return -1;
    } else {
      return position + literal.length();
    }
  }

  /**
   * Finds the first occurrence at or after position. This is greedy, and the last part makes up
   * for it through matchesTail.
   */
  protected int indexOfLiteral(String literal, String text, int position) {
    int i = text.indexOf(literal, position);

    if (i < 0) {
      return -1;
    } else {
      return i + literal.length();
    }
  }

  /**
   * Each part holds the operator before it plus the literal up to the next operator. Example:
   * "a*b?c" gives "a", "*b", "?c".
   */
  private void splitPattern(String patternText) {
    int currentPosition = 0;

    char prev = ' ';

    while (currentPosition < patternText.length()) {

      int nextStarPosition = patternText.indexOf('*', currentPosition);
      int nextQuestionMarkPosition = patternText.indexOf('?', currentPosition);

      if (nextStarPosition >= 0 && (nextQuestionMarkPosition < 0 || nextQuestionMarkPosition > nextStarPosition)) {
        String literal = patternText.substring(currentPosition, nextStarPosition);
        addPart(literal, prev);
        prev = '*';
        currentPosition = nextStarPosition + 1;

        continue;
      }

      if (nextQuestionMarkPosition >= 0 && (nextStarPosition < 0 || nextStarPosition > nextQuestionMarkPosition)) {
        String literal = patternText.substring(currentPosition, nextQuestionMarkPosition);
        addPart(literal, prev);
        prev = '?';
        currentPosition = nextQuestionMarkPosition + 1;

        continue;
      }

      break;
    }

    addPart(patternText.substring(currentPosition), prev);
  }

  private void addPart(String part, char type) {
    GlobPart globPart = null;

    switch (type) {
      case '*':
        globPart = new StarGlobPart(this, part);
        break;

      case '?':
        globPart = new AnyCharGlobPart(this, part);
        break;

      // The leading literal has no operator and is left out when empty, as in "*x".
      default:
        /* first element */
        if (part.length() == 0) {
          return;
        }

        globPart = new LiteralGlobPart(this, part);
        break;
    }

    parts.add(globPart);
  }
}
