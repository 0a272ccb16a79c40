package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base for actions that apply only while the model's selected flag is set.
 */
public abstract class SelectionFilter extends AbstractAction {
  protected SelectionFilter(@NotNull SelectionModel2 model) {
    super(model);
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
  }

  protected boolean isSelected(@NotNull SelectionModel2 model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return model.isSelected();
    }
  }

  @Override
  protected boolean isApplicable(Object context) {
    // The context must be a SelectionModel2; any other type makes the cast throw.
    return this.isSelected((SelectionModel2)context);
  }
}
