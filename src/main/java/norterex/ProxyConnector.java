package norterex;

import org.jetbrains.annotations.NotNull;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Helpers for opening connections via HTTP proxies, with support for authentication.
 */
public final class ProxyConnector {

  private static final LogSink LOG = LogManager.getLogSink("q.proxy");

  /**
   * The timeout for connecting.  Value is in milliseconds.
   */
  public static final int CONNECT_TIMEOUT = SystemProperties.getIntProperty("proxy.timeout.connect", 0, Integer.MAX_VALUE, 10 * 1000);

  /**
   * The timeout for reading.  Value is in milliseconds.
   */
  public static final int READ_TIMEOUT = SystemProperties.getIntProperty("proxy.timeout.read", 0, Integer.MAX_VALUE, 60 * 1000);

  /**
   * Opens a stream to the given URL via the given proxy.
   * If there is a connection failure, the user will be prompted to change the proxy settings.
   *
   * @param displayName a string which identifies this connection to the user
   * @param url the URL of the resource to read
   * @param settings the proxy settings to use
   * @param credentials the proxy credentials to use
   * @param context the context for any dialog to be shown
   * @return a stream to read data from the remote resource
   * @throws IOException if the connection fails and the user is not offered a retry
   * @throws CheckFailedException if the user cancels the retry prompt
   */
  public static InputStream openStream(@NotNull String displayName, @NotNull URL url, @NotNull ProxySettings settings,
                         @NotNull ProxyCredentials credentials, @NotNull Context context) throws IOException, CheckFailedException {
    // Each pass opens a fresh connection with the current settings and credentials, so changes
    // made in the retry dialog apply to the next attempt.
    while (true) {
      URLConnection connection = openConnectionWithTimeouts(url, CONNECT_TIMEOUT, READ_TIMEOUT, settings, credentials);

      InputStream stream = null;
      try {
        // Failures here are where connecting and proxy authentication surface; a failure inside
        // openConnectionWithTimeouts is not caught and gets no retry prompt.
        stream = connection.getInputStream();
      } catch (IOException ex) {
        String message = "Could not connect to " + url.getProtocol() + "://" + url.getHost() + ".";
        LOG.warn(message, ex);
        // A false return means the error is not a network failure, so it is rethrown; cancelling
        // the prompt throws CheckFailedException out of this loop instead.
        if (confirmRetry(ex, message, displayName, settings, credentials, context)) {
          continue;
        }
        throw ex;
      }
      return stream;
    }
  }

  /**
   * Shows a modal warning to the user, asking whether to retry with new proxy settings.
   *
   * @param ex the exception which caused the failure
   * @param message the main message to display to the user
   * @param displayName a string which identifies this connection to the user
   * @param settings the proxy settings to use
   * @param credentials the proxy credentials to use
   * @param context the context for any dialog to be shown
   * @return <code>true</code> if the user responded with <code>Retry</code>, <code>false</code> if the
   * exception is not a connection failure
   * @throws CheckFailedException if the user responded with <code>Cancel</code>
   */
  public static boolean confirmRetry(@NotNull IOException ex, @NotNull String message, @NotNull String displayName,
                                     @NotNull ProxySettings settings, @NotNull ProxyCredentials credentials, @NotNull Context context)
    throws CheckFailedException {

    // Only ConnectException, SocketTimeoutException and other SocketException subtypes offer a
    // retry; other I/O errors go back to the caller.
    if (!isConnectionFailure(ex)) {
      return false;
    }

    StringBuilder extra = new StringBuilder();

    String host = settings.getHost();
    // With no manual host, the proxy line is left out and only the exception message is shown.
    if (host != null) {
      extra.append("Tried to connect using the proxy server ").append(host).append(", port ").append(settings.getPort()).append(".\n");
    }
    extra.append("Details: ").append(ex.getMessage());

    // A one-element array lets the prompt report the answer from the thread that runs it; runSync
    // must finish before the answer is read.
    final boolean[] retry = new boolean[1];
    Fonts.runSync(new ProxyRetryPrompt(message, extra, displayName, settings, credentials, context, retry));

    // Any answer other than Retry, including closing the dialog, counts as a cancel.
    if (!retry[0]) {
      throw new CheckFailedException();
    }

    return true;
  }

  /**
   * Opens a connection to the given URL via the given proxy.
   *
   * @param url the URL of the resource to connect to
   * @param settings the proxy settings to use
   * @param credentials the proxy credentials to use
   * @return a connection for communicating with the remote resource
   */
  @NotNull
  public static URLConnection openConnection(@NotNull URL url, @NotNull ProxySettings settings, @NotNull ProxyCredentials credentials) throws IOException {
    return openConnectionWithTimeouts(url, CONNECT_TIMEOUT, READ_TIMEOUT, settings, credentials);
  }

  /**
   * Opens a connection to the given URL via the given proxy, with the given timeouts.
   *
   * @param url the URL of the resource to connect to
   * @param connectTimeout the timeout for connecting, in milliseconds
   * @param readTimeout the timeout for reading from the connection, in milliseconds
   * @param settings the proxy settings to use
   * @param credentials the proxy credentials to use
   * @return a connection for communicating with the remote resource
   */
  @NotNull
  public static URLConnection openConnectionWithTimeouts(@NotNull URL url, int connectTimeout, int readTimeout,
                         @NotNull ProxySettings settings, @NotNull ProxyCredentials credentials) throws IOException {

    String host = settings.getHost();
    int port = settings.getPort();
    String user = settings.getUser();
    URLConnection connection;

    // Auto-detection takes priority, so a stored host and user are ignored while it is on.
    if (settings.isAutoDetect()) {
      LOG.info("auto-detecting proxy for " + url.toString());

      List<Proxy> proxies;
      try {
        // The URL is already parsed, so a URI syntax failure is treated as unexpected rather than
        // as an I/O error.
        proxies = ProxySelector.getDefault().select(url.toURI());
      } catch (URISyntaxException ex) {
        throw new UnexpectedException(ex);
      }

      connection = null;
      // Proxies are tried in the selector's order and the first that opens is used; a null address
      // is the direct-connection entry.
      for (Proxy proxy: proxies) {
        if (proxy.address() == null) {
          LOG.info(" no proxy");
        }
        try {
          connection = url.openConnection(proxy);
          break;
        } catch (IOException ex) {
          LOG.warn(" problem connecting to proxy " + proxy.toString(), ex);
        }
      }
      // Reached only when the list is empty or every proxy failed to open.
      if (connection == null) {
        throw new IOException("Could not auto-detect a proxy to " + url.toString() + ".");
      }

    } else if (host != null) {
      if (user != null) {
        String password = credentials.getPassword();
        // This replaces the JVM-wide default authenticator, so it affects every connection in the
        // process, not just this one.
        Authenticator.setDefault(new ProxyAuthenticator(user, password));
      }
      // The port comes straight from the settings and is only range-checked by the
      // InetSocketAddress constructor.
      connection = url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
    } else {
      connection = url.openConnection();
    }

    // The timeouts are set on every connection before it connects; zero means no timeout.
    connection.setConnectTimeout(connectTimeout);
    connection.setReadTimeout(readTimeout);

    return connection;
  }

  /**
   * Checks whether the given exception represents a network error.
   *
   * @param ex the exception to check
   * @return <code>true</code> if the exception indicates that a network connection could not be established, <code>false</code> otherwise
   */
  static private boolean isConnectionFailure(Exception ex) {
    // ConnectException is itself a SocketException, so the last test already covers it.
    return ex instanceof ConnectException || ex instanceof SocketTimeoutException || ex instanceof SocketException;
  }
}
