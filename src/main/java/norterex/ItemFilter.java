package norterex;

import java.util.List;

/**
 * Named filter over a list, using a matcher factory.
 */
public interface ItemFilter {
  String getName();

  List filter(List list, String filterString, boolean useRegex, MatcherFactoryProvider matcherFactory);
}
