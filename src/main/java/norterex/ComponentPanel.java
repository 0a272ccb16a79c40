package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class ComponentPanel extends CustomTabFolder {

  public ComponentPanel (@NotNull Composite stack, boolean encloseStack) {
    // A border is used only when the stack is enclosed; otherwise the folder is flat.
    super (stack, encloseStack ? SWT.BORDER : SWT.FLAT);
  }

  @Override
public @NotNull Point getControlSize (@NotNull Control component, boolean dirty) {
    // The dirty flag is passed on as flush; a cached preferred size still wins.
    return LayoutUtils.getSize (component, dirty);
  }

  @Override
protected void applyLayout (@NotNull Control component) {
    // Applying layout moves focus to the first matching control inside the component.
    UiUtils.focusFirstMatching (component);
  }

}
