package norterex;

import java.text.DateFormat;
import java.util.Date;

public class UpdateMessages {

  public static String getTitle() {
    return "Check for New Version";
  }

  public static String getMenuLabel() {
    return getTitle();
  }


  public static String getSiteMessage() {
    return "Check www.vendor.example for new program version.";
  }

  public static String getAutoCheckLabel() {
    return "Automatically check for new program version";
  }

  public static String getButtonTitle() {
    return "Check for New Version";
  }

  public static String getLastCheckMessage(final Date lastCheck, final DateFormat gui) {
    return "The last check was performed on " + gui.format(lastCheck) + ".";
  }
}
