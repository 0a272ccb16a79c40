package norterex;

/**
 * One raw .gitignore line, kept verbatim including comments and blanks.
 */
final class RawIgnoreLine {
  /**
   * Held unparsed, so comment and blank lines are lines here too.
   */
  private final String line;


  public RawIgnoreLine(String line) {
    this.line = line;
  }

  public String getLine() {
    return line;
  }
}
