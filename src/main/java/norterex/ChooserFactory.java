package norterex;

/**
 * Builds the default decorator for file chooser fields, always with the flag set to true.
 */
final class ChooserFactory implements DecoratorFactory<PathMapper, TextDecorator> {
  @Override
  public TextDecorator decorate(PathMapper pathMapper) {
    TextDecorator textDecorator = new TextDecorator(pathMapper, true);
    if (textDecorator == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return textDecorator;
    }
  }
}
