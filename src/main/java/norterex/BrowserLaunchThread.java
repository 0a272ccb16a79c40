package norterex;

/**
 * Runs the browser off the calling thread, because runCommand waits for the process to exit.
 */
final class BrowserLaunchThread extends Thread {

  final String browser;
  final String url;

  BrowserLaunchThread(String browser, String url) {
    this.browser = browser;
    this.url = url;
  }

  @Override
  public void run() {
    BrowserLauncher.runCommand(this.browser, this.url);
  }
}
