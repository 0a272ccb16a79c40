/*
 * Orders arbitrary objects by the names a NameExtractor pulls from them, leaving the actual string
 * ordering to Equality.compare.
 */
package norterex;

import java.util.Comparator;

/**
 * Orders objects by their extracted names.
 */
public final class ExtractedNameComparator implements Comparator {
  private final NameExtractor extractor;

  public ExtractedNameComparator(NameExtractor extractor) {
    this.extractor = extractor;
  }

  public static int compareStrings(String name1, String name2) {
    return Equality.compare(name1, name2);
  }

  public int compare(Object obj1, Object obj2) {
    // Each call extracts both names again, and nothing is cached between comparisons.
    return compareStrings(extractor.extractName(obj1), extractor.extractName(obj2));
  }
}
