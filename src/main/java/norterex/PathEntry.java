package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for one line of an ignore or attributes file: the raw path text plus the pattern parsed
 * from it by the subclass.
 */
public abstract class PathEntry {

  protected IgnorePattern pattern;
  protected String path;


  public abstract void refresh();

  protected abstract IgnorePattern parsePattern(String pathPattern);

  protected PathEntry() {
    pattern = null;
  }

  public PathEntry(IgnorePattern pattern) {
    this.pattern = pattern;
  }

  public String toString() {
    return getPath();
  }

  public byte[] encode(ByteLineDecoder decoder) throws VcsException {
    return decoder.toBytes(getPath());
  }

  @NotNull
  public String getPath() {
    if (path == null) {
      return "";
    }

    return path;
  }

  /**
   * The pattern is parsed before the path is stored, so if parsePattern throws, neither field
   * changes.
   */
  public void setPath(@NotNull String path) {
    IgnorePattern pattern = parsePattern(path);
    this.pattern = pattern;

    this.path = path;
  }

  @Nullable
  public IgnorePattern getPattern() {
    return pattern;
  }

  /**
   * Entries compare by pattern text only, so negation and directory-only flags are ignored; two
   * entries with no pattern are treated as equal.
   */
  public boolean samePattern(@NotNull PathEntry entry) {
    IgnorePattern newPattern = entry.getPattern();
    IgnorePattern thisPattern = pattern;
    if (thisPattern == null) {
      return newPattern == null;
    }

    if (newPattern == null) {
      return false;
    }

    return thisPattern.getPathPattern().equals(newPattern.getPathPattern());
  }

}
