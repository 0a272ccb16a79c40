package norterex;

/**
 * A Named element that also has a display label.
 */
public interface Labeled extends Named {
  String getLabel();
}
