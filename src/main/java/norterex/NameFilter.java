package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the objects whose extracted name matches the filter string.
 */
public final class NameFilter implements ItemFilter {
  private final NameExtractor extractor;

  public static ItemFilter create(NameExtractor extractor) {
    if (extractor == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    return new NameFilter(extractor);
  }

  private NameFilter(NameExtractor extractor) {
    if (extractor == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    this.extractor = extractor;
  }

  public String getName() {
    String result = "Name";

    if (result == null) throw new IllegalStateException("@NotNull method must not return null");

    return result;
  }

  public List filter(List list, String filterString, boolean isPartial, MatcherFactoryProvider matcherFactory) {
    if (list == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    // A null filter string returns the whole list as a read-only view.
    if (filterString == null) {
      List result = Collections.unmodifiableList(list);
      if (result == null) throw new IllegalStateException("@NotNull method must not return null");

      return result;
    }

    // Without a factory the default is a simple case-insensitive matcher.
    MatcherFactory factory = matcherFactory != null ? matcherFactory.createMatcher(isPartial) : Matchers.createSimple(isPartial, StringUtils.caseInsensitive);
    StringMatcher matcher = factory.compile(filterString);

    List result = new ArrayList(list.size());

    for (Iterator iterator = list.iterator(); iterator.hasNext();) {
      Object object = iterator.next();
      String name = extractor.extractName(object);

      if (matcher.matches(name)) result.add(object);
    }

    if (result == null) throw new IllegalStateException("@NotNull method must not return null");

    return result;
  }
}
