package norterex;

/**
 * A part of a glob pattern that starts with a star operator '*' followed by a number of
 * literal characters
 */
class StarGlobPart extends GlobPart {
  final GlobMatcher glob;

  StarGlobPart(GlobMatcher matcher, String patternFragment) {
    super(patternFragment);
    this.glob = matcher;
  }

  @Override
  public int advance(String text, int position) {
    // A bare star matches an empty run here; any rest is accepted later by matchesTail.
    if (this.text.length() == 0) {
      return position;
    } else {
      return glob.indexOfLiteral(this.text, text, position);
    }
  }

  @Override
  public boolean matchesTail(String text, int position) {
    // Only the end of the text is checked, so with the text "ab" the pattern "*b" matches it
    // through this fallback.
    return text.endsWith(this.text);
  }

  @Override
  public String toString() {
    return '*' + text;
  }
}
