package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

/**
 * Scheme built from system colors plus per-branch colors; branch colors are created on demand and
 * freed in dispose.
 */
public class DefaultGraphColorScheme
  implements GraphColorScheme
{
  private final Map colorCache = new HashMap();
  private final RefColorProvider lineColors;
  private Color backgroundColor;
  private Color highlightColor;
  private Color textColor;
  private Color headColor;
  private Color defaultTextColor;
  private Color dimColor;
  private Device device;

  public DefaultGraphColorScheme(RefColorProvider lineColors)
  {
    this.lineColors = lineColors;
  }

  public void initColors(Device device) {
    if (device == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.device = device;
    // System colors belong to the device and are not disposed here; only cached branch colors are.
    this.backgroundColor = device.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    this.highlightColor = device.getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND);
    this.textColor = device.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
    this.headColor = device.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
    this.defaultTextColor = this.textColor;
    this.dimColor = device.getSystemColor(SWT.COLOR_BLACK);

    this.lineColors.initColors(device);
  }

  public void dispose() {
    this.lineColors.dispose();

    for (Color color : (Collection<Color>)this.colorCache.values()) {
      color.dispose();
    }
    this.colorCache.clear();
  }

  public void fillColors(RoutePath routePath, List merges, boolean selected, boolean bold, ColorSink colorSink)
  {
    if (bold) {
      // Bold paths use the branch color unless selected, when plain text color is used.
      Color color = selected ? this.textColor : getBranchColor(routePath);
      colorSink.setColor(color);
    } else {
      colorSink.setColor(this.highlightColor);
    }
  }

  public Color getNodeColor(Commit commit, GraphRef ref, boolean selected) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (ref == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    // Unselected nodes get the background color; selected ones ask the line color provider for the
    // ref's color.
    if (!selected) {
      Color result = this.backgroundColor;
      if (result != null) {
        return result;
      }
    }
    else {
      Color result = this.lineColors.getRefColor(ref);
      if (result != null) {
        return result;
      }
    }
    // Reached only if the chosen color is null, as when initColors has not run.
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public Color getLaneColor(Commit commit, boolean selected) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Color result = selected ? this.dimColor : this.highlightColor;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public Color getLineColor(Commit commit, boolean selected, boolean bold) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (!bold) {
      Color result = this.highlightColor;
      if (result != null) {
        return result;
      }
    }
    else {
      // Bold lines use the default text color when selected, otherwise the overridable fallback
      // color.
      Color result = selected ? this.defaultTextColor : getFallbackColor(commit);
      if (result != null) {
        return result;
      }
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public Color getHeadColor(boolean bold) {
    Color result = bold ? this.lineColors.getHeadColor() : this.highlightColor;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public Color getDefaultColor() {
    Color result = this.backgroundColor;
    if (result == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return result;
  }

  public boolean isSimple() {
    return true;
  }

  protected Color getFallbackColor(Commit commit) {
    if (commit == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return this.headColor;
  }

  /**
   * One Color per track value is created and reused; each is disposed in dispose.
   */
  protected Color getBranchColor(RoutePath routePath) {
    RgbColor rgbColor = routePath.getTrack();
    Color color = (Color)this.colorCache.get(rgbColor);
    if (color == null) {
      color = rgbColor.toColor(this.device);
      this.colorCache.put(rgbColor, color);
    }
    return color;
  }
}
