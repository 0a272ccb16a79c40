package norterex;

/**
 * Builds and shows the retry dialog when run, and stores the Retry answer in result[0].
 */
final class ProxyRetryPrompt implements Runnable {
  final String host;
  final StringBuilder details;
  final String message;
  final ProxySettings settings;
  final ProxyCredentials credentials;
  final Context callback;
  final boolean[] result;

  /**
   * ProxyConnector passes the message as host and the display name as message, and this class
   * forwards them in that order.
   */
  ProxyRetryPrompt(String host, StringBuilder details, String message, ProxySettings settings, ProxyCredentials credentials, Context callback, boolean[] result) {
    this.host = host;
    this.details = details;
    this.message = message;
    this.settings = settings;
    this.credentials = credentials;
    this.callback = callback;
    this.result = result;
  }

  public void run() {
    MessageDialog dialog = new ProxyRetryDialog(host, details.toString(), message, settings, credentials, callback);
    result[0] = dialog.show();
  }
}
