package norterex;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Returns the same user and password for every authentication request.
 */
final class ProxyAuthenticator extends Authenticator {
  final String user;
  final String password;

  ProxyAuthenticator(String user, String password) {
    this.user = user;
    this.password = password;
  }

  protected PasswordAuthentication getPasswordAuthentication() {
    // A null password becomes an empty array because PasswordAuthentication needs a char array.
    return new PasswordAuthentication(user, password != null ? password.toCharArray() : new char[0]);
  }
}
