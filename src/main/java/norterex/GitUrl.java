package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The location of a Git repository as the user types it: a URL ("scheme://user@host:port/path"),
 * the scp-like form ("user@host:path") or a local path. Keeps the text it was parsed from.
 */
public final class GitUrl
{
  @NotNull private final String text;
  @Nullable private final String scheme;
  @Nullable private final String authority;
  @NotNull private final String path;

  private GitUrl(@NotNull String text, @Nullable String scheme, @Nullable String authority, @NotNull String path)
  {
    this.text = text;
    this.scheme = scheme;
    this.authority = authority;
    this.path = path;
  }

  @NotNull
  public static GitUrl parse(@NotNull String text)
  {
    if (text == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    String trimmed = text.trim();
    int schemeEnd = trimmed.indexOf("://");
    // "://" at index 0 has no scheme before it, so that text falls through to the other forms.
    if (schemeEnd > 0)
    {
      String scheme = trimmed.substring(0, schemeEnd);
      String rest = trimmed.substring(schemeEnd + 3);
      int slash = rest.indexOf('/');
      String authority = slash >= 0 ? rest.substring(0, slash) : rest;
      String path = slash >= 0 ? rest.substring(slash) : "";
      return new GitUrl(trimmed, scheme, authority.length() > 0 ? authority : null, path);
    }
    // scp-like "[user@]host:path"; a drive letter ("C:\...") or a slash before the colon makes a
    // local path.
    int colon = trimmed.indexOf(':');
    int slash = trimmed.indexOf('/');
    int backslash = trimmed.indexOf('\\');
    // The colon must come after at least two characters and before any slash or backslash.
    // "git@host:r.git" gives authority "git@host" and path "r.git"; "C:\r" (colon at 1) and
    // "./a:b" (slash first) stay local paths.
    if (colon > 1 && (slash < 0 || colon < slash) && (backslash < 0 || colon < backslash))
      return new GitUrl(trimmed, null, trimmed.substring(0, colon), trimmed.substring(colon + 1));
    return new GitUrl(trimmed, null, null, trimmed);
  }

  /**
   * Resolves a relative location ("./x", "../x") against the base as git does for submodules:
   * each ".." drops one segment of the base's path. Null when the base has too few segments.
   */
  @Nullable
  public static GitUrl resolve(@NotNull GitUrl base, @NotNull String relative)
  {
    // Trailing slashes are cut so that ".." drops a real segment: "/org/r.git/" behaves as
    // "/org/r.git".
    String basePath = base.path.replace('\\', '/');
    while (basePath.endsWith("/"))
      basePath = basePath.substring(0, basePath.length() - 1);
    String rest = relative.replace('\\', '/');
    while (true)
    {
      if (rest.startsWith("./"))
        rest = rest.substring(2);
      else if (rest.equals("."))
        rest = "";
      else if (rest.startsWith("../") || rest.equals(".."))
      {
        // "../x" leaves "x"; a bare ".." leaves "".
        rest = rest.length() > 2 ? rest.substring(3) : "";
        // Nothing is left to drop above the root.
        if (basePath.length() == 0 || basePath.equals("/"))
          return null;
        int slash = basePath.lastIndexOf('/');
        // "/org/r.git" becomes "/org", "/org" becomes "/", and "r.git" (no slash) becomes "".
        basePath = slash > 0 ? basePath.substring(0, slash) : (slash == 0 ? "/" : "");
      }
      else
        break;
    }
    String path;
    if (rest.length() == 0)
      path = basePath;
    else if (basePath.length() == 0)
      path = rest;
    else
      path = basePath.endsWith("/") ? basePath + rest : basePath + "/" + rest;
    String text;
    if (base.scheme != null)
      text = base.scheme + "://" + (base.authority != null ? base.authority : "") + path;
    else if (base.authority != null)
      text = base.authority + ":" + path;
    else
      text = path;
    // Parsing the rebuilt text again keeps the fields consistent with the text they are compared
    // and shown by.
    return parse(text);
  }

  @Nullable
  public String getScheme()
  {
    return scheme;
  }

  /** "user@host:port" of a remote location, null for a local path. */
  @Nullable
  public String getAuthority()
  {
    return authority;
  }

  @NotNull
  public String getPath()
  {
    return path;
  }

  public boolean isLocal()
  {
    // A scheme-less path and a "file" URL without authority are local; any authority makes the
    // location remote.
    return authority == null && (scheme == null || scheme.equals("file"));
  }

  /** The location with a password that the user put into it hidden. */
  @NotNull
  public String toDisplayString()
  {
    if (authority == null)
      return text;
    // The last '@' ends the user part. The first ':' counts as a password separator only if it
    // comes before that '@'; otherwise it is the port's colon.
    int at = authority.lastIndexOf('@');
    int colon = at >= 0 ? authority.indexOf(':') : -1;
    if (colon < 0 || colon > at)
      return text;
    // "user:secret@host:22" becomes "user:***@host:22"; "host:22" and "user@host" are returned
    // unchanged.
    String hidden = authority.substring(0, colon) + ":***" + authority.substring(at);
    return scheme != null ? scheme + "://" + hidden + path : hidden + ":" + path;
  }

  @NotNull
  public String getDisplayString()
  {
    return toDisplayString();
  }

  @Override
  public boolean equals(Object obj)
  {
    // Two locations are equal only when their trimmed texts are equal: "r.git" and "r.git/"
    // differ.
    return obj instanceof GitUrl && ((GitUrl)obj).text.equals(text);
  }

  @Override
  public int hashCode()
  {
    return text.hashCode();
  }

  @Override
  public String toString()
  {
    return text;
  }
}
