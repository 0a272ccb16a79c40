package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the hosting providers that list an account's repositories from an XML API over HTTPS,
 * with basic authentication and through the configured proxy.
 */
public abstract class AbstractRemoteRepoLister {
   private static final String SCHEME = "https";

   protected final LogSink log = LogManager.getLogSink("norterex.hosting");

   private final ProxySettings proxySettings;
   private final ProxyCredentials credentials;

   protected AbstractRemoteRepoLister(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      this.proxySettings = proxySettings;
      this.credentials = credentials;
   }

   /**
    * The API is always asked over HTTPS, so the repository URLs built from it use HTTPS too.
    */
   protected boolean usesHttps() {
      return "https".equals(getScheme());
   }

   private String getScheme() {
      return SCHEME;
   }

   /**
    * Requests the XML document at the host and path, given without scheme.
    *
    * @throws HttpStatusException when the server answers with another status than 200
    */
   @NotNull
   protected XmlDocument requestXml(@NotNull String hostAndPath, String userName, String password)
         throws IOException, XmlException {
      // The scheme is always prefixed here, so hostAndPath must not carry one of its own.
      HttpURLConnection connection = (HttpURLConnection) new URL(getScheme() + "://" + hostAndPath)
            .openConnection(createProxy());
      try {
         connection.setRequestProperty("Accept", "application/xml");
         // Without a user name no Authorization header is sent. A null password is sent as empty,
         // so user "user" encodes "user:".
         if (userName != null) {
            String login = userName + ":" + (password != null ? password : "");
            connection.setRequestProperty("Authorization",
                  "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
         }
         // This call sends the request. Any status but 200, such as 204 or 304, throws before the
         // body is read.
         int status = connection.getResponseCode();
         if (status != HttpURLConnection.HTTP_OK) {
            throw new HttpStatusException(status, "HTTP " + status + " " + connection.getResponseMessage()
                  + " from " + hostAndPath);
         }
         InputStream stream = connection.getInputStream();
         try {
            return new XmlElementReader(stream).parse();
         } finally {
            // Closed even when parsing fails, before the connection is dropped.
            stream.close();
         }
      } finally {
         // Runs on every path, including the status exception and parse errors.
         connection.disconnect();
      }
   }

   /**
    * Same as requestXml.
    */
   @NotNull
   protected XmlDocument fetchDocument(@NotNull String hostAndPath, String userName, String password)
         throws IOException, XmlException {
      return requestXml(hostAndPath, userName, password);
   }

   /**
    * The document as text, for the log.
    */
   protected String describe(XmlDocument document) {
      StringWriter text = new StringWriter();
      try {
         XmlWriter writer = new XmlWriter(text, "\t", true, "UTF-8");
         writer.write(document);
         writer.flush();
      } catch (IOException e) {
         // A write failure yields a message instead of an exception, so describing a response for
         // the log never throws.
         return "Unprintable response: " + e.getMessage();
      }
      return text.toString();
   }

   /**
    * The configured HTTP proxy; none when proxies are detected automatically or none is set. The
    * credentials are those of the proxy's user.
    */
   private Proxy createProxy() {
      String host = proxySettings.getHost();
      // Auto-detect and an empty or null host both mean a direct connection; no system proxy is
      // looked up.
      if (proxySettings.isAutoDetect() || host == null || host.length() == 0) {
         return Proxy.NO_PROXY;
      }
      // InetSocketAddress throws IllegalArgumentException when the configured port is outside 0 to
      // 65535.
      return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, proxySettings.getPort()));
   }
}
