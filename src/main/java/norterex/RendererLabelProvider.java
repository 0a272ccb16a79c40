package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Connects a renderer's render and getStyle hooks to the StyledLabelProvider callbacks.
 */
class RendererLabelProvider extends StyledLabelProvider {
  final AbstractLabelRenderer owner;

  RendererLabelProvider(AbstractLabelRenderer renderer) {
    this.owner = renderer;
  }

  @Override
  @Nullable
  protected CellContent getContent(@NotNull Object element) {
    if (element == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return this.owner.getStyle(element);
    }
  }

  @Override
  protected void fillText(@NotNull Object element, boolean selected, @NotNull MessageBuilder text) {
    if (element == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (text == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else {
      MessageBuilder target;
      // For rows the filter accepts, the foreground is set once on the real builder, and rendering
      // goes through a forwarding wrapper.
      if (this.owner.filter != null && this.owner.filter.accepts(element)) {
        target = new ForwardingCellWriter(text);
        text.setColor(RgbColor.fromColor(this.owner.filter.getColor()));
      } else {
        target = text;
      }

      this.owner.render(element, target);
    }
  }

  @Override
  protected boolean isRightAligned() {
    // Right alignment follows isSortable, so it is off unless a subclass overrides that.
    return this.owner.isSortable();
  }
}
