package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * Creates fonts.
 */
public interface FontProvider {
  /**
   * The caller is responsible for object lifecycle.
   *
   * @return a new font from the provider.
   */
  Font createFont( Display display );
}
