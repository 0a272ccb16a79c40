package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parts of a remote repository URL as git accepts it: "scheme://[user[:password]@]host[:port]/path",
 * the scp-like "[user@]host:path", or a local path (also as "file://path").
 */
public final class RemoteUrl {
  private final String text;
  private final String scheme;
  private final String authority;
  private final String path;

  private RemoteUrl(@NotNull String text, @Nullable String scheme, @Nullable String authority, @NotNull String path) {
    this.text = text;
    this.scheme = scheme;
    this.authority = authority;
    this.path = path;
  }

  @NotNull
  public static RemoteUrl parse(@NotNull String url) {
    if (url == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Surrounding whitespace is dropped, both for parsing and from the text that is kept.
    String text = url.trim();
    int schemeEnd = text.indexOf("://");
    // A scheme needs at least one character before "://".
    if (schemeEnd > 0) {
      String scheme = text.substring(0, schemeEnd);
      String rest = text.substring(schemeEnd + 3);
      if ("file".equalsIgnoreCase(scheme)) {
        return new RemoteUrl(text, scheme, null, rest);
      }
      int pathStart = rest.indexOf('/');
      String authority = pathStart < 0 ? rest : rest.substring(0, pathStart);
      String path = pathStart < 0 ? "" : rest.substring(pathStart);
      return new RemoteUrl(text, scheme, authority.length() > 0 ? authority : null, path);
    }
    // scp-like syntax: a ':' before any '/', and not a Windows drive letter such as "C:\".
    int colon = text.indexOf(':');
    int slash = text.indexOf('/');
    // For example, "git@host:repo.git" gives the scheme "ssh", the authority "git@host" and the
    // path "repo.git". Requiring colon > 1 rejects "C:" drive letters, and any backslash marks a
    // Windows path.
    if (colon > 1 && (slash < 0 || colon < slash) && text.indexOf('\\') < 0) {
      return new RemoteUrl(text, "ssh", text.substring(0, colon), text.substring(colon + 1));
    }
    // Anything else is taken as a local path, with no scheme and no authority.
    return new RemoteUrl(text, null, null, text);
  }

  /**
   * Whether the URL names a repository in the file system.
   */
  public boolean isLocal() {
    return scheme == null || "file".equalsIgnoreCase(scheme);
  }

  @Nullable
  public String getScheme() {
    return scheme;
  }

  /**
   * The user info, host and port; null for local URLs.
   */
  @Nullable
  public String getAuthority() {
    return authority;
  }

  /**
   * The host without user info and port; null for local URLs.
   */
  @Nullable
  public String getHost() {
    if (authority == null) {
      return null;
    }
    // User info is cut at the last '@', and the port is cut after it. For example, "user@host:22"
    // gives "host" and "user@[::1]:22" gives "::1".
    String host = authority.substring(authority.lastIndexOf('@') + 1);
    if (host.startsWith("[")) {
      int end = host.indexOf(']');
      return end > 0 ? host.substring(1, end) : host;
    }
    int colon = host.indexOf(':');
    return colon < 0 ? host : host.substring(0, colon);
  }

  @NotNull
  public String getPath() {
    return path;
  }

  /**
   * The URL as it was given.
   */
  @NotNull
  public String asString() {
    return text;
  }

  @Override
  public String toString() {
    return text;
  }
}
