package norterex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the hosting providers whose web service answers in JSON: requests a URL with basic
 * authentication through the configured proxy and reads the answer into maps, lists, strings,
 * numbers (as Double), booleans and null.
 */
public abstract class JsonRepoLister extends AbstractRemoteRepoLister implements RemoteRepoLister {
   private final ProxySettings proxySettings;

   protected JsonRepoLister(@NotNull ProxySettings proxySettings, @NotNull ProxyCredentials credentials) {
      super(proxySettings, credentials);
      this.proxySettings = proxySettings;
   }

   /**
    * Requests the JSON value at the URL.
    *
    * @throws HttpStatusException when the server answers with another status than 200; a 401
    *                             tells that the credentials were refused
    */
   protected Object requestJson(@NotNull String url, String userName, String password) throws IOException {
      String host = this.proxySettings.getHost();
      // The proxy is used only when a host is set and auto-detect is off; otherwise the connection
      // is direct.
      Proxy proxy = this.proxySettings.isAutoDetect() || host == null || host.length() == 0 ? Proxy.NO_PROXY : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, this.proxySettings.getPort()));
      HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection(proxy);
      try {
         connection.setRequestProperty("Accept", "application/json");
         if(userName != null) {
            // A null password is sent as empty, for example "bob:".
            String login = userName + ":" + (password != null ? password : "");
            // The value is "user:password" in UTF-8, then Base64; for example, "a:b" gives "YTpi".
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
         }

         // The status is checked before any body is read, so an error answer's body is never
         // parsed.
         int status = connection.getResponseCode();
         // A 401 gets its own message so that refused credentials can be told apart from other
         // failures.
         if(status == 401) {
            throw new HttpStatusException(status, "Unauthorized request (HTTP 401).");
         }
         if(status != HttpURLConnection.HTTP_OK) {
            throw new HttpStatusException(status, "HTTP " + status + " " + connection.getResponseMessage() + " from " + url);
         }

         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         InputStream stream = connection.getInputStream();
         try {
            byte[] buffer = new byte[8192];
            // Reads to the end of the stream, so the whole body is held in memory before parsing.
            for (int count = stream.read(buffer); count >= 0; count = stream.read(buffer)) {
               bytes.write(buffer, 0, count);
            }
         } finally {
            stream.close();
         }

         String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
         try {
            return parse(text);
         } catch (IOException ex) {
            // The complete answer text is logged together with the parse error.
            log.error(text, ex);
            throw ex;
         }
      } finally {
         // Runs on every path, including the status exceptions thrown above.
         connection.disconnect();
      }
   }

   /**
    * Reads one JSON value that fills the whole text.
    */
   static Object parse(@NotNull String text) throws IOException {
      // A one-element array serves as a position that the helpers can advance.
      int[] position = new int[1];
      Object value = readValue(text, position);
      skipSpace(text, position);
      // Trailing text other than white space fails; for example, "{} x" is rejected.
      if(position[0] != text.length()) {
         throw error(text, position, "end of input");
      }
      return value;
   }

   private static Object readValue(String text, int[] position) throws IOException {
      skipSpace(text, position);
      if(position[0] >= text.length()) {
         throw error(text, position, "a value");
      }

      char c = text.charAt(position[0]);
      if(c == '{') {
         Map map = new LinkedHashMap();
         position[0]++;
         // Empty "{}" and "[]" are accepted. A trailing comma, as in "[1,]", fails when readValue
         // meets the closing bracket.
         if(!consume(text, position, '}')) {
            do {
               skipSpace(text, position);
               if(position[0] >= text.length() || text.charAt(position[0]) != '"') {
                  throw error(text, position, "a name");
               }
               String name = readString(text, position);
               if(!consume(text, position, ':')) {
                  throw error(text, position, "':'");
               }
               // A repeated name keeps the last value but stays at the place where it first
               // appeared.
               map.put(name, readValue(text, position));
            } while(consume(text, position, ','));
            if(!consume(text, position, '}')) {
               throw error(text, position, "'}'");
            }
         }
         return map;
      }
      if(c == '[') {
         List list = new ArrayList();
         position[0]++;
         if(!consume(text, position, ']')) {
            do {
               list.add(readValue(text, position));
            } while(consume(text, position, ','));
            if(!consume(text, position, ']')) {
               throw error(text, position, "']'");
            }
         }
         return list;
      }
      if(c == '"') {
         return readString(text, position);
      }
      // Literals match by prefix only, so "trueX" reads true and then fails at the X.
      if(text.startsWith("true", position[0])) {
         position[0] += 4;
         return Boolean.TRUE;
      }
      if(text.startsWith("false", position[0])) {
         position[0] += 5;
         return Boolean.FALSE;
      }
      if(text.startsWith("null", position[0])) {
         position[0] += 4;
         return null;
      }

      int start = position[0];
      // The run of number characters is left to Double.valueOf to judge. Every number becomes a
      // Double; for example, "42" gives 42.0.
      while(position[0] < text.length() && "+-.0123456789eE".indexOf(text.charAt(position[0])) >= 0) {
         position[0]++;
      }
      try {
         return Double.valueOf(text.substring(start, position[0]));
      } catch (NumberFormatException ex) {
         // The error points at the offset where the number began.
         position[0] = start;
         throw error(text, position, "a value");
      }
   }

   /**
    * Expects the position at the opening quote and leaves it just past the closing one.
    */
   private static String readString(String text, int[] position) throws IOException {
      StringBuilder builder = new StringBuilder();
      // Skips the opening quote.
      int i = position[0] + 1;
      while(i < text.length()) {
         char c = text.charAt(i++);
         if(c == '"') {
            position[0] = i;
            return builder.toString();
         }
         if(c != '\\') {
            builder.append(c);
            continue;
         }
         // A backslash at the very end of the text leads to the missing-quote error below.
         if(i >= text.length()) {
            break;
         }

         char escaped = text.charAt(i++);
         switch(escaped) {
            case 'b': builder.append('\b'); break;
            case 'f': builder.append('\f'); break;
            case 'n': builder.append('\n'); break;
            case 'r': builder.append('\r'); break;
            case 't': builder.append('\t'); break;
            case 'u':
               // A u escape needs four hex digits after it; for example, 00e9 gives 'é'.
               if(i + 4 > text.length()) {
                  position[0] = i;
                  throw error(text, position, "four hex digits");
               }
               try {
                  builder.append((char)Integer.parseInt(text.substring(i, i + 4), 16));
               } catch (NumberFormatException ex) {
                  position[0] = i;
                  throw error(text, position, "four hex digits");
               }
               i += 4;
               break;
            // Any other escaped character stands for itself, so an escaped quote, backslash or
            // slash is kept.
            default: builder.append(escaped);
         }
      }

      // The string was never closed, so the error points at the end of the text.
      position[0] = text.length();
      throw error(text, position, "'\"'");
   }

   private static boolean consume(String text, int[] position, char expected) {
      skipSpace(text, position);
      if(position[0] < text.length() && text.charAt(position[0]) == expected) {
         position[0]++;
         return true;
      }
      return false;
   }

   private static void skipSpace(String text, int[] position) {
      while(position[0] < text.length() && Character.isWhitespace(text.charAt(position[0]))) {
         position[0]++;
      }
   }

   private static IOException error(String text, int[] position, String expected) {
      // For example: "Malformed JSON answer: expected ':' at offset 7 of 12."
      return new IOException("Malformed JSON answer: expected " + expected + " at offset " + position[0] + " of " + text.length() + ".");
   }
}
