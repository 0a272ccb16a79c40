package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Gives a group of controls one shared width: once all controls are added, apply stores the widest
 * one's width as the preferred width of each, which the grid layout then uses.
 */
public final class SizeGroup {

  private final List<Control> controls = new ArrayList<Control>();

  private SizeGroup() {
  }

  @NotNull
  public static SizeGroup create() {
    return new SizeGroup();
  }

  public void add(@NotNull Control control) {
    controls.add(control);
  }

  /**
   * Must run on the SWT thread, after the controls exist and before the layout measures them.
   */
  public void apply() {
    // Starts at zero, so an empty group changes nothing.
    int width = 0;
    for (Control control : controls) {
      // The first pass needs the widest default width before any control is changed.
      width = Math.max(width, LayoutUtils.computeDefaultSize(control).x);
    }
    for (Control control : controls) {
      // Each control keeps its own default height; only the width is shared.
      Point size = LayoutUtils.computeDefaultSize(control);
      LayoutUtils.setPreferredSize(control, new Point(width, size.y));
    }
  }
}
