package norterex;

import java.io.File;
import java.util.Locale;

/**
 * OS and JVM flags fixed once at class load from system properties.
 */
public class Platform {
   private static final boolean linux;
   private static final boolean bsd;
   private static final boolean solaris;
   private static final boolean windows;
   private static final boolean windowsNt4;
   private static final boolean windows2000;
   private static final boolean windowsXp;
   private static final boolean windows2003;
   private static final boolean windowsVista;
   private static final boolean windows7;
   private static final boolean is32Bit;
   private static final boolean is64Bit;
   private static final boolean mac;
   private static final boolean macSnowLeopard;
   private static final boolean macLion;
   private static final boolean os2;
   private static final boolean webStart;

   public static boolean isLinux() {
      return linux;
   }

   public static boolean isBsd() {
      return bsd;
   }

   public static boolean isSolaris() {
      return solaris;
   }

   public static boolean isWindows() {
      return windows;
   }

   public static boolean isMac() {
      return mac;
   }

   public static boolean isMacLion() {
      return macLion;
   }

   public static boolean isWindowsXp() {
      return windowsXp;
   }

   public static boolean isWindowsVista() {
      return windowsVista;
   }

   /**
    * Windows sends mouse wheel events to the focused control instead of the one under the pointer,
    * so they must be forwarded there.
    */
   public static boolean isMouseWheelForwardingNeeded() {
      return windows;
   }

   public static boolean isWindows7() {
      return windows7;
   }

   public static boolean is64Bit() {
      return is64Bit;
   }

   public static boolean isUnixFileSeparator() {
      // 47 is the character '/'.
      return File.separatorChar == 47;
   }

   public static boolean isOs2() {
      return os2;
   }

   static {
      // Locale.US keeps lowercasing independent of the default locale, for example the Turkish
      // dotless i.
      String name = SystemProperties.OS_NAME.toLowerCase(Locale.US);
      String version = SystemProperties.OS_VERSION;
      linux = name.startsWith("linux");
      bsd = name.contains("bsd");
      solaris = name.contains("solaris") || name.contains("sunos");
      windows = name.startsWith("windows");
      // Windows versions need an exact version string match, so an unlisted version sets none of
      // these flags.
      windowsNt4 = windows && Equality.equal(version, "4.0");
      windows2000 = windows && Equality.equal(version, "5.0");
      windowsXp = windows && Equality.equal(version, "5.1");
      windows2003 = windows && Equality.equal(version, "5.2");
      windowsVista = windows && Equality.equal(version, "6.0");
      windows7 = windows && Equality.equal(version, "6.1");
      // Both bitness flags stay false when the property is absent or has another value.
      String arch = SystemProperties.getSystemProperty("sun.arch.data.model");
      is32Bit = Equality.equal(arch, "32");
      is64Bit = Equality.equal(arch, "64");
      mac = name.startsWith("mac os");
      // Mac release flags are ">=" checks, so Lion also implies Snow Leopard.
      macSnowLeopard = mac && Equality.compare(version, "10.6") >= 0;
      macLion = mac && Equality.compare(version, "10.7") >= 0;
      os2 = name.contains("os/2");
      // Web Start is detected only by the presence of the property, not its value.
      webStart = SystemProperties.getSystemProperty("jnlpx.jvm") != null;
   }
}
