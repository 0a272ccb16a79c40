package norterex;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Semicolon-separated list of glob patterns; the raw text is kept as given, while the patterns are
 * parsed from the case-normalized key.
 */
public class PathList
  implements PathElement
{
  private final List tokens = new LinkedList();
  private final String rawValue;
  private final String key;

  public PathList(String rawValue, String key)
  {
    // Matching and equality use the normalized key, so two lists that differ only in case compare
    // on one key.
    key = FileNameCase.normalizeCase(key);

    this.rawValue = rawValue;
    this.key = key;

    StringTokenizer tokenizer = tokenize();
    while (tokenizer.hasMoreTokens()) {
      String token = tokenizer.nextToken();
      // Empty segments are skipped by StringTokenizer, so "a;;b" gives two matchers.
      this.tokens.add(new GlobMatcher(token));
    }
  }

  public final String getValue() {
    return this.rawValue;
  }

  public final String getKey() {
    return this.key;
  }

  public final String toString() {
    return this.rawValue;
  }

  public final boolean equals(Object object)
  {
    if (!(object instanceof PathList)) {
      return false;
    }
    PathList other = (PathList)object;
    return (other.rawValue.equals(this.rawValue)) && (other.key.equals(this.key));
  }

  /**
   * Hashes only the key; objects that are equal also share a key, so the hash contract holds.
   */
  public final int hashCode()
  {
    return this.key != null ? this.key.hashCode() : 0;
  }

  final StringTokenizer tokenize() {
    return new StringTokenizer(this.key, ";");
  }
}
