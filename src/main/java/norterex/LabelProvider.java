package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Tree model that labels each InfoField row with the field's own title.
 */
class LabelProvider extends TreeModel<InfoField> {

  final InfoPanel panel;

  LabelProvider(final InfoPanel panel, final String columnId, final Composite control) {
    super(columnId, control);
    this.panel = panel;
  }

  @NotNull
  @Override
  protected String toLabel(@NotNull final InfoField element) {
    // Whatever getTitle returns is shown unchanged as the row label.
    return element.getTitle();
  }
}
