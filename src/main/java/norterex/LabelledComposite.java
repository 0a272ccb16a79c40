package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public class LabelledComposite implements Decorator {

  Composite panel;
  Label label;

  @NotNull
  public static Decorator createNoop() {
    return new PassThroughDecorator();
  }

  /**
   * Must run before setMessage, which uses the panel and label created here.
   */
  @NotNull
  public Composite wrap(@NotNull Composite parent) {
    panel = WidgetFactory.createComposite(parent);
    panel.setLayout(new LabelLayout(this));
    // Created first so LabelLayout finds the label as child 0 and the wrapped control as child 1.
    label = WidgetFactory.createImageLabel(Icons.getInfoSmallIcon(), panel);
    label.setVisible(false);
    return panel;
  }

  @NotNull
  public Control wrap(@NotNull Control control) {
    return panel;
  }

  /**
   * Null hides the label and clears its tooltip. Layout runs only when visibility flips, not when
   * just the tooltip text changes.
   */
  public void setMessage(String warning) {
    if (warning != null) {
      label.setToolTipText(warning);
      if (label.getVisible()) {
        return;
      }
      label.setVisible(true);
    } else {
      if (!label.getVisible()) {
        return;
      }
      label.setVisible(false);
      label.setToolTipText(null);
    }
    panel.layout();
  }

}
