package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Null-object credentials: there is never a password, and a new one is discarded.
 */
final class NoProxyCredentials implements ProxyCredentials {
  public String getPassword() {
    return null;
  }
  public void setPassword(@Nullable String newPassword) {
  }
  public boolean isNoProxy() {
    // False, so the settings page still shows the plain-text password warning.
    return false;
  }
}
