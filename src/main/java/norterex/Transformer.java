package norterex;

/**
 * Transforms objects into other objects.
 */
public interface Transformer {
  /**
   * Transforms an object into another.
   *
   * @param object object to transform
   * @return result of transforming {@code object}
   */
  Object transform(final Object object);
}
