package norterex;

import org.eclipse.swt.SWT;

public class KeyModifiers {
  /**
   * Set once at class load. On macOS, "accelerators.enforceCtrl" switches it to the non-macOS
   * value.
   */
  public static int defaultModifier;
  public static final int modifierMask = Platform.isMac() ? 8 : 127;
  static  {
    if (Platform.isMac() && !SystemProperties.getBooleanProperty("accelerators.enforceCtrl", false)) {
      
      defaultModifier = SWT.COMMAND;
    } else {
      defaultModifier = SWT.CTRL;
    } 
  }

  /**
   * The primary accelerator modifier, Command on macOS and Ctrl elsewhere; declared after the
   * static block so that it takes the value set there. The three names are used by different
   * callers.
   */
  public static final int PRIMARY = defaultModifier;
  public static final int PRIMARY_MODIFIER = PRIMARY;
  public static final int primary = PRIMARY;

  /**
   * The Shift modifier, the same bit on every platform.
   */
  public static int shift() {
    return SWT.SHIFT;
  }

  
  public static int getDefaultModifier() {
    return Platform.isMac() ? SWT.COMMAND : SWT.ALT;
  }
}
