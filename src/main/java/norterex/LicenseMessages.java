package norterex;

/**
 * Message Strings.
 *
 */
public final class LicenseMessages {
  public static String exitNowText() {
    return "Exit Now";
  }


  public static String restartNowText() {
    return "Restart Now";
  }

  public static String exitLaterText() {
    return "Exit Later";
  }

  public static String purchaseUrl(String suffix) {
    return "http://www.vendor.example/smartgithg/purchase.html?" + suffix;
  }

  public static String purchaseUpdateUrl(String path, String schemeAndHost) {
    // The path and the trailing part are appended unencoded, so callers must pass text that is
    // already safe for a query string.
    return "http://www.vendor.example/smartgithg/purchase-update.html?licenseFile=" + path + '&' + schemeAndHost;
  }

  public static String restartMessage() {
    return "NorteRex/Hg has to be restarted for the license changes to take effect.";
  }

  public static String restartHint(Messages messages) {
    // Builds a hint such as "You can do that now or later." on Mac, or one that names the manual
    // license entry elsewhere.
    StringBuilder result = new StringBuilder();
    result.append("You can do that now or later");
    // Mac gets no pointer to the manual license entry.
    if (!Platform.isMac()) {
      result.append(" by using ");
      result.append(messages.getLabel(Strings.MANUAL_LICENSE_ENTRY));
    }
    result.append(".");
    return result.toString();
  }
}
