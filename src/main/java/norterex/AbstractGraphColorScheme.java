package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * Scheme that wraps a base scheme: node, lane, head and default colors come from the base, while
 * line colors depend on the edge and node tests in subclasses.
 */
public abstract class AbstractGraphColorScheme
  implements GraphColorScheme
{
  private Color plainColor;
  private Color selectedColor;
  private Color branchEdgeColor;
  private Color textColor;
  private Color mergeEdgeColor;
  private Color unselectedColor;
  private final GraphColorScheme baseScheme;

  protected abstract boolean isBranchEdge(Commit start, Commit end);

  protected abstract boolean isMergeEdge(Commit start, Commit end);

  protected abstract boolean isSelectedNode(Commit commit);

  protected abstract boolean isHeadNode(Commit commit);

  protected AbstractGraphColorScheme(GraphColorScheme baseScheme)
  {
    if (baseScheme == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    this.baseScheme = baseScheme;
  }

  public void initColors(Device device) {
    if (device == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    // The base is initialized first so delegated getters work once this returns.
    this.baseScheme.initColors(device);

    this.plainColor = device.getSystemColor(SWT.COLOR_GRAY);
    this.selectedColor = device.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    // The only color created here rather than taken from the system, so dispose frees only it
    // before disposing the base.
    this.branchEdgeColor = new Color(device, 54, 179, 54);
    this.textColor = device.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    this.mergeEdgeColor = device.getSystemColor(SWT.COLOR_LIST_FOREGROUND);

    this.unselectedColor = this.plainColor;
  }

  public void dispose() {
    this.branchEdgeColor.dispose();

    this.baseScheme.dispose();
  }

  /**
   * Only one setter is called: non-bold wins, then branch edge, then merge edge, and otherwise
   * the selected or unselected color.
   */
  public void fillColors(RoutePath routePath, List merges, boolean selected, boolean bold, ColorSink colorSink)
  {
    if (!bold) {
      colorSink.setColor(this.plainColor);
    } else if (isBranchEdge(routePath.getStart(), routePath.getEnd())) {
      colorSink.setColor(this.branchEdgeColor);
    } else if (isMergeEdge(routePath.getStart(), routePath.getEnd())) {
      colorSink.setColor(this.mergeEdgeColor);
    } else {
      colorSink.setColor(selected ? this.selectedColor : this.unselectedColor);
    }
  }

  public Color getNodeColor(Commit commit, GraphRef ref, boolean selected) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (ref == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    Color result = this.baseScheme.getNodeColor(commit, ref, selected);
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public final Color getLaneColor(Commit commit, boolean selected) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Color result = this.baseScheme.getLaneColor(commit, selected);
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public final Color getLineColor(Commit commit, boolean selected, boolean bold) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Order matters: non-bold wins, then selected node, then head node, then the
    // selection-dependent default.
    if (!bold) {
      Color result = this.plainColor;
      if (result != null) {
        return result;
      }
    } else if (isSelectedNode(commit)) {
      Color result = this.branchEdgeColor;
      if (result != null) {
        return result;
      }
    } else if (isHeadNode(commit)) {
      Color result = this.mergeEdgeColor;
      if (result != null) {
        return result;
      }
    }
    else {
      Color result = selected ? this.selectedColor : this.unselectedColor;
      if (result != null) {
        return result;
      }
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public final Color getHeadColor(boolean bold) {
    Color result = this.baseScheme.getHeadColor(bold);
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public Color getDefaultColor() {
    Color result = this.baseScheme.getDefaultColor();
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  /**
   * Always false, so GraphColumn never uses its draw cache with this scheme.
   */
  public final boolean isSimple() {
    return false;
  }
}
