package norterex;

/**
 * Skips exactly one character, then matches its literal right after it.
 */
class AnyCharGlobPart extends LiteralGlobPart {
  final GlobMatcher matcher;

  AnyCharGlobPart(GlobMatcher matcher, String text) {
    super(matcher, text);
    this.matcher = matcher;
  }

  @Override
  public int advance(String text, int position) {
    position++;
    
    // Fails when no character is left to skip.
    if (text.length() < position) {
      return -1;
    }

    return super.advance(text, position);
  }

  @Override
  public String toString() {
    return '?' + text;
  }
}
