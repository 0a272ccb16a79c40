package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Receives the color and state chosen for a graph line.
 */
public abstract interface ColorSink
{
  public abstract void setColor(Color paramColor);

  public abstract void setSelected(boolean paramBoolean);

  public abstract void setMerged(boolean paramBoolean);
}
