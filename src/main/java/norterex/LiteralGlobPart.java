package norterex;

/**
 * A literal must sit exactly at the current position.
 */
class LiteralGlobPart extends GlobPart {
  public LiteralGlobPart(GlobMatcher matcher, String text) {
    super(text);
    this.glob = matcher;
  }

  final GlobMatcher glob;

  @Override
  public int advance(String text, int position) {
    return glob.matchLiteral(this.text, text, position);
  }

  @Override
  public String toString() {
    return text;
  }
}
