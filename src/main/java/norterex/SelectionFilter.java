package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base for actions that apply only while the model's selected flag is set.
 */
public abstract class SelectionFilter extends AbstractAction {
  protected SelectionFilter(@NotNull TableSelectionModel model) {
    super(model);
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
  }

  protected boolean isSelected(@NotNull TableSelectionModel model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return model.isSelected();
    }
  }

  @Override
  protected boolean isApplicable(Object context) {
    // The context must be a TableSelectionModel; any other type makes the cast throw.
    return this.isSelected((TableSelectionModel)context);
  }
}
