package norterex;

import java.io.IOException;

public final class BrowserLauncher {

  private static final LogSink logger = LogManager.getLogSink("q.browserLauncher");

  public static boolean openUrl(String url) {
    if (Platform.isWindows()) {
      // Hands the URL to the shell's default handler.
      return runCommand("rundll32", "url.dll,FileProtocolHandler", url);
    }

    if (Platform.isMac()) {
      return runCommand("/usr/bin/open", url);
    }

    String browser = null;
    // Probed in order; the first one that which finds wins.
    String[] checkedBrowsers = new String[]{"xdg-open", "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
    String[] candidates = checkedBrowsers;
    int count = checkedBrowsers.length;

    for (int i = 0; i < count; ++i) {
      String b = candidates[i];
      // which exits 0 only when the program is on the path.
      if (runCommand("which", b)) {
        browser = b;
        break;
      }
    }

    if (browser == null) {
      logger.error("Could not find web browser");
      return false;
    } else {
      UpdateLog.logError("qexecutor");
      BrowserLaunchThread launcher = new BrowserLaunchThread(browser, url);
      // Daemon so a browser that keeps running does not hold the application open.
      launcher.setDaemon(true);
      launcher.start();
      return true;
    }
  }

  private static String formatCommand(String[] cmd) {
    StringBuilder sb = new StringBuilder();
    sb.append("[");

    for (int i = 0; i < cmd.length; ++i) {
      if (i != 0) {
        sb.append(", ");
      }

      sb.append('"');
      sb.append(cmd[i]);
      sb.append('"');
    }

    sb.append("]");
    return sb.toString();
  }

  /**
   * Blocks until the process ends; true only on exit code 0, and the process is destroyed
   * afterward.
   */
  static boolean runCommand(String... cmd) {
    logger.info("Launching command='" + formatCommand(cmd) + "'");

    try {
      Process process = Runtime.getRuntime().exec(cmd);
      try {
        return process.waitFor() == 0;
      } catch (InterruptedException e) {
        logger.error("Error launching command='" + formatCommand(cmd) + "'", e);
      } finally {
        process.destroy();
      }
    } catch (IOException e) {
      logger.error("Error launching command='" + formatCommand(cmd) + "'", e);
    }

    return false;
  }
}
