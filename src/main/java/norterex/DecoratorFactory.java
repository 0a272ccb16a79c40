package norterex;

/**
 * Builds the decorator for a field from the field's source, for instance a TextDecorator from the
 * file store of a file chooser field.
 */
interface DecoratorFactory<S, D> {
  /**
   * Maps one source to its decorator, e.g. a file store to a TextDecorator.
   */
  D decorate(S source);
}
