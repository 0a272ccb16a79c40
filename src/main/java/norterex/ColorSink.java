package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Receives the color and state chosen for a graph line.
 */
public abstract interface ColorSink
{
  public abstract void setColor(Color color);

  public abstract void setSelected(boolean selected);

  public abstract void setMerged(boolean merged);
}
