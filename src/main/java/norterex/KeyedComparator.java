package norterex;

/**
 * Named "Name"; compares and displays objects by their extracted names.
 */
public abstract class KeyedComparator extends NamedProvider {
  private final NameExtractor extractor;

  protected KeyedComparator(NameExtractor extractor) {
    super("Name");
    this.extractor = extractor;
  }

  public final int compare(Object obj1, Object obj2, boolean flag) {
    if (obj1 == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (obj2 == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    int result = Equality.compare(extractor.extractName(obj1), extractor.extractName(obj2));
    // The flag decides the direction of the name comparison.
    return Equality.applyDirection(result, flag);
  }

  @Override
  public final String getTextOrNull(Object object) {
    if (object == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    return extractor.extractName(object);
  }
}
