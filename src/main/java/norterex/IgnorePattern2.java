package norterex;

/**
 * One raw .gitignore line, kept verbatim including comments and blanks.
 */
final class IgnorePattern2 {
  private final String line;


  public IgnorePattern2(String line) {
    this.line = line;
  }

  public String getLine() {
    return line;
  }
}
