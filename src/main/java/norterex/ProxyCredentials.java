package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Credentials to use with HTTP proxy authentication.
 */
public interface ProxyCredentials {
  /**
   * Shared instance for callers that have no stored password.
   */
  ProxyCredentials NONE = new NoProxyCredentials();

  /**
   * Returns the proxy password.
   *
   * @throws ProxyCredentialsException if there is a problem retrieving the password
   */
  @Nullable
  public String getPassword() throws ProxyCredentialsException;

  /**
   * Sets the proxy password.
   *
   * @param newPassword the new password to set
   * @throws ProxyCredentialsException if there is a problem saving the password
   */
  public void setPassword(@Nullable String newPassword) throws ProxyCredentialsException;

  /**
   * When <code>true</code>, the proxy settings page shows no warning below the password field.
   */
  public boolean isNoProxy();
}
