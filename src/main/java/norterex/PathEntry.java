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

  /**
   * The text that identifies the entry: its pattern, or the raw path where none was parsed.
   */
  @NotNull
  public String getKey() {
    return pattern != null ? pattern.getPathPattern() : getPath();
  }

  /**
   * What the line does to the paths it matches: nothing without a pattern, a negated pattern
   * takes them back in, any other pattern ignores them.
   */
  @NotNull
  public ChangeKind getKind() {
    if (pattern == null) {
      return ChangeKind.UNCHANGED;
    }
    return pattern.isNegated() ? ChangeKind.ADDED : ChangeKind.IGNORED;
  }

  /**
   * How far below its directory the line reaches: a pattern that matches by name or only
   * directories applies at every level, a plain path to the direct children only.
   */
  @NotNull
  public Depth getDepth() {
    if (pattern == null) {
      return Depth.EMPTY;
    }
    if (pattern.isBasenameOnly() || pattern.isDirectoryOnly() || pattern.matchesAllParents()) {
      return Depth.INFINITY;
    }
    return Depth.IMMEDIATES;
  }

  /**
   * Whether a change of the given kind to path concerns file: only real changes count, and the
   * path must be file itself, or with exact unset lie below it.
   */
  public static boolean matches(@NotNull VfsPath path, ChangeKind kind, @NotNull VfsPath file, boolean exact) {
    if (kind == null || kind == ChangeKind.UNCHANGED || kind == ChangeKind.CLEAN) {
      return false;
    }
    return exact ? path.equals(file) : file.isAncestorOrSelf(path);
  }

}
