package norterex;

import org.jetbrains.annotations.NotNull;

public final class Matchers {
  @NotNull
  public static MatcherFactory create(boolean filterList, boolean notList,  boolean ignoreCase) {
    MatcherFactory filter;
    if (filterList) {
      // a single pattern, either negated or not
      filter = new NegatingMatcherFactory(
        LowerCaseMatcherFactory.caseInsensitiveIf(
          ignoreCase, RegexMatcherFactory.INSTANCE));
    } else {
      if (notList) {
        filter = new NegatingMatcherFactory(
                          new SingleMatcherFactory(
                            PlainMatcherFactory.INSTANCE));      
      } else {
        // format: pattern,pattern
        // can be either positive of negated
        filter = new ListMatcherFactory(PlainMatcherFactory.INSTANCE);      
      }

     // In both list forms the case wrapper is outermost and lower-cases the whole source,
     // including commas and '!'.
     filter = LowerCaseMatcherFactory.caseInsensitiveIf(ignoreCase, filter);
    }

    if (filter == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return filter;
    }
  }

  @NotNull
  public static MatcherFactory createSimple(boolean filterList, boolean ignoreCase) {
    DelegatingMatcherFactory filter;

    if (filterList) {
      filter = new NegatingMatcherFactory(
                          RegexMatcherFactory.INSTANCE);
    } else {
      filter = new ListMatcherFactory(PlainMatcherFactory.INSTANCE);
    }

    return ignoreCase ?
              new LowerCaseMatcherFactory(filter)
              : filter;
  }
}
