package norterex;

import org.eclipse.jgit.attributes.AttributesFileNameMatcher;
import org.jetbrains.annotations.NotNull;

/**
 * One parsed ignore line: leading '!' sets negated, trailing '/' sets directory-only, and a
 * pattern without '/' matches basenames only.
 */
public class IgnorePattern {

  private final AttributesFileNameMatcher matcher;
  private final boolean negated;
  private final boolean basenameOnly;
  private final boolean directoryOnly;

  private final String pathPattern;
  private final String name;
  private final String parentPath;

  /**
   * Spaces are stored as the class "[!!-~]"; these two methods map between that form and a literal
   * space.
   */
  public static String decodeSpaces(String pattern) {
    return pattern.replace("[!!-~]", " ");
  }

  public static String encodeSpaces(String pattern) {
    return pattern.replace(" ", "[!!-~]");
  }

  public IgnorePattern(String pattern) {
    boolean negated = false;
    boolean directoryOnly = false;
    String decodedPattern = decodeSpaces(pattern);
    int begin = 0;
    int end = decodedPattern.length();
    if (decodedPattern.startsWith("!")) {
      begin++;
      negated = true;
    }

    if (decodedPattern.endsWith("/")) {
      end--;
      directoryOnly = true;
    }

    String actualPattern = decodedPattern.substring(begin, end);
    // An empty pattern such as "!" or "/" is not basename-only, so it takes the path branch and
    // compiles with a leading "/".
    boolean basenameOnly = !actualPattern.contains("/") && actualPattern.length() > 0;
    // Leading slash is dropped only for path patterns; the matcher adds one back in
    // compileMatcher.
    if (!basenameOnly && actualPattern.startsWith("/")) {
      actualPattern = PathUtil.stripLeadingSlash(actualPattern);
    }

    this.pathPattern = actualPattern;
    this.basenameOnly = basenameOnly;
    matcher = compileMatcher(pathPattern);
    this.negated = negated;
    this.directoryOnly = directoryOnly;

    if (basenameOnly) {
      this.name = pathPattern;
      this.parentPath = "";
    } else {
      int lastSlash = pathPattern.lastIndexOf('/');
      // With no slash, lastSlash is -1 and the +1 offset yields the whole string, so name =
      // pattern and parentPath = "".
      this.name = pathPattern.substring(lastSlash + "/".length());
      this.parentPath = (lastSlash == -1) ? "" : pathPattern.substring(0, lastSlash);
    }
  }

  /**
   * Unlike the parsing constructor, the flags come from the caller and a leading '!' is kept as
   * text. name and parentPath come from the text before slash trimming, so "/a/b/" gives name ""
   * and parentPath "/a/b".
   */
  public IgnorePattern(String pattern, boolean negated, boolean basenameOnly, boolean directoryOnly) {
    this.negated = negated;
    this.basenameOnly = basenameOnly;
    this.directoryOnly = directoryOnly;

    String decodedPattern = decodeSpaces(pattern);
    int begin = 0;
    int end = 0;
    if (decodedPattern.startsWith("/")) {
      begin = 1;
    }

    if (decodedPattern.endsWith("/")) {
      end = 1;
    }

    this.pathPattern = decodedPattern.substring(begin, decodedPattern.length() - end);
    this.matcher = compileMatcher(pathPattern);
    if (basenameOnly) {
      this.name = decodedPattern;
      this.parentPath = "";
    } else {
      int lastSlash = decodedPattern.lastIndexOf('/');
      this.name = decodedPattern.substring(lastSlash + "/".length());
      this.parentPath = (lastSlash == -1) ? "" : decodedPattern.substring(0, lastSlash);
    }
  }

  /**
   * Builds a pattern from its plain text and flags: an anchored pattern, or one whose text has a
   * slash, matches the path from its directory; any other one matches names in every directory.
   */
  public static IgnorePattern create(String text, boolean negated, boolean anchored, boolean directoryOnly)
      throws OperationException {
    if (text == null || text.length() == 0) {
      throw new OperationException("The pattern is empty.");
    }
    return new IgnorePattern(encodeSpaces(text), negated, !anchored && !text.contains("/"), directoryOnly);
  }

  /**
   * Parses one ignore line; null for a blank line or a comment.
   */
  public static IgnorePattern parse(String line) throws OperationException {
    String trimmed = line.trim();
    if (trimmed.length() == 0 || trimmed.startsWith("#")) {
      return null;
    }
    String text = trimmed.startsWith("!") ? trimmed.substring(1) : trimmed;
    if (text.length() == 0 || text.equals("/") || text.contains("//")) {
      throw new OperationException("'" + line + "' is no valid pattern.");
    }
    return new IgnorePattern(trimmed);
  }

  /**
   * The line that stands for the pattern in an ignore file.
   */
  public static String format(IgnorePattern pattern) {
    return pattern.toString();
  }

  /**
   * The pattern text without the negation and directory flags.
   */
  @NotNull
  public String getText() {
    return decodeSpaces(pathPattern);
  }

  public boolean isNamePattern() {
    return basenameOnly;
  }

  /**
   * True when the pattern matches relative to its directory only, not in every sub-directory.
   */
  public boolean isAnchored() {
    return !basenameOnly;
  }

  /**
   * Matches the path given by its segments; a directory-only pattern matches directories alone.
   */
  public boolean matches(java.util.List segments, boolean isDirectory) {
    if (directoryOnly && !isDirectory) {
      return false;
    }
    StringBuilder path = new StringBuilder();
    for (Object segment : segments) {
      if (path.length() > 0) {
        path.append('/');
      }
      path.append(segment);
    }
    return matches(path.toString());
  }

  public String toString() {
    final StringBuilder builder = new StringBuilder();
    if (negated) {
      builder.append('!');
    }
    // A one-segment path pattern gets a leading '/', so that when reparsed it stays a path pattern
    // and does not become basename-only.
    if (!basenameOnly && !pathPattern.contains("/")) {
      builder.append('/');
    }

    builder.append(encodeSpaces(pathPattern));
    if (directoryOnly) {
      builder.append('/');
    }
    return builder.toString();
  }

  public boolean isBasenameOnly() {
    return basenameOnly;
  }

  public boolean isNegated() {
    return negated;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getParentPath() {
    return parentPath;
  }

  @NotNull
  public String getPathPattern() {
    return pathPattern;
  }

  public boolean hasWildcard() {
    return matcher.hasWildcard() && !isBasenameOnly();
  }

  public boolean isDirectoryOnly() {
    return directoryOnly;
  }

  public boolean matchesParent(String dirPath) {
    return compileMatcher(parentPath).matches(dirPath);
  }

  public boolean matches(String path) {
    if (basenameOnly) {
      path = PathUtil.basename(path);
    }
    return matcher.matches(path);
  }

  /**
   * True when every directory could serve as this pattern's parent: always for top-level path
   * patterns, never for basename-only ones.
   */
  public boolean matchesAllParents() {
    if (isBasenameOnly()) {
      return false;
    } else if (parentPath.length() == 0) {
      return true;
    }

    AttributesFileNameMatcher parentPathMatcher = compileMatcher(parentPath);
    return parentPathMatcher.hasWildcard();
  }

  private AttributesFileNameMatcher compileMatcher(String pathPattern) {
    // Path patterns are anchored with a leading '/'; basename patterns are left bare so they match
    // any single name.
    return AttributesFileNameMatcher.create(!basenameOnly ? "/" + pathPattern : pathPattern);
  }

}
