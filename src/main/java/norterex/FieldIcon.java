package norterex;

import org.eclipse.swt.graphics.Image;

/**
 * The icon of an action field's button.
 */
interface FieldIcon {
  /**
   * The image shown on the field's button.
   */
  Image getImage();
}
