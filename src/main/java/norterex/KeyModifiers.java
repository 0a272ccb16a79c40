package norterex;

public class KeyModifiers {
  /**
   * Set once at class load. On macOS, "accelerators.enforceCtrl" switches it to the non-macOS
   * value.
   */
  public static int defaultModifier;
  public static final int modifierMask = Platform.isMac() ? 8 : 127;
  static  {
    if (Platform.isMac() && !SystemProperties.getBooleanProperty("accelerators.enforceCtrl", false)) {
      
      defaultModifier = 4194304;
    } else {
      defaultModifier = 262144;
    } 
  }

  
  public static int getDefaultModifier() {
    return Platform.isMac() ? 4194304 : 65536;
  }
}
