package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Settings for an HTTP proxy.
 */
public final class ProxySettings implements Persistable {
  public static SettingsDescriptor createStorage() {
    SettingsBuilder builder = new SettingsBuilder();
    // Stored under the key "HttpProxySettings", and loaded through ProxySettingsFactory.
    builder.register("HttpProxySettings", ProxySettings.class, new ProxySettingsFactory());
    return builder;
  }

  /**
   * Auto-detection is on by default until settings are read or set.
   */
  private boolean autoDetect = true;

  /**
   * The host name of the proxy server.
   */
  private String host;

  /**
   * The port of the proxy server.
   */
  private int port = 3128;

  /**
   * The user name for proxy authentication.
   */
  private String user;

  /**
   * Whether to use an automatically selected proxy.
   */
  public boolean isAutoDetect() {
    return autoDetect;
  }

  public void setAutoDetect(boolean newValue) {
    autoDetect = newValue;
  }

  /**
   * The host name of the proxy server.
   */
  @Nullable
  public String getHost() {
    return host;
  }

  public void setHost(@Nullable String newHost) {
    host = newHost;
  }

  /**
   * The port of the proxy server.
   */
  public int getPort() {
    return port;
  }

  public void setPort(int newPort) {
    port = newPort;
  }

  /**
   * The user name for proxy authentication.
   */
  @Nullable
  public String getUser() {
    return user;
  }

  public void setUser(@Nullable String newUser) {
    user = newUser;
  }

  public void writeTo(@NotNull PropertyWriter out) {
    out.writeBoolean("autoDetect", autoDetect);
    out.writeString("proxyHost", host);
    out.writeInt("proxyPort", port);
    out.writeString("proxyUser", user);
  }

  public void readFrom(@NotNull PropertyReader in) throws StorageException {
    // Each missing key keeps its current value.
    host = in.readString("proxyHost", host);
    port = in.readInt("proxyPort", port);
    user = in.readString("proxyUser", user);
    // Host is read first so that a missing autoDetect key defaults to on only when no host is
    // stored.
    autoDetect = in.readBoolean("autoDetect", host == null);
  }
}
