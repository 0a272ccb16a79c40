package norterex;

/**
 * Decides whether an object passes a filter.
 */
public interface ObjectFilter {
  boolean accepts(Object o);
}
