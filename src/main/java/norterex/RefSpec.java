package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.internal.util.SVNPathUtil;
import org.tmatesoft.svn.core.internal.wc.SVNExternal;
import org.tmatesoft.svn.core.wc.SVNRevision;

/**
 * svn:externals URL - absolute/relative to repository
 */
public class RefSpec {

  public static RefSpec resolve(SvnUrl url, @Nullable SvnUrl root) {
    if (root == null)
      return new RefSpec(url);
    String decodedRoot = root.getDecodedString();
    String decodedUrl = url.getDecodedString();
    if (!SVNPathUtil.isAncestor(decodedRoot, decodedUrl))
      return new RefSpec(url);
    String relativePath = SVNPathUtil.getRelativePath(decodedRoot, decodedUrl);
    if (relativePath == null)
      return new RefSpec(url);
    return new RefSpec("^/" + relativePath);
  }

  /**
   * The URL relative to the root when it lies below it, else the URL itself.
   */
  public static RefSpec create(@NotNull SvnUrl url, SvnUrl root) {
    return resolve(url, root);
  }

  /**
   * The Git refspec ":", which names no ref on either side.
   */
  public static RefSpec empty() {
    return gitSpec("", "", false);
  }

  /**
   * The Git refspec "[+]source:destination". An empty source makes a push delete the destination.
   */
  public static RefSpec of(String source, String destination, boolean force) throws OperationException {
    checkRefPart(source);
    checkRefPart(destination);
    return gitSpec(source, destination, force);
  }

  public static RefSpec create(String source, String destination, boolean force) throws OperationException {
    return of(source, destination, force);
  }

  /**
   * Parses a Git refspec such as "+refs/heads/*:refs/remotes/origin/*"; without a colon the whole
   * text is the source.
   */
  public static RefSpec parse(String spec) throws OperationException {
    if (spec == null) {
      throw new OperationException("Missing refspec");
    }
    boolean force = spec.startsWith("+");
    String body = force ? spec.substring(1) : spec;
    int colon = body.indexOf(':');
    String source = colon < 0 ? body : body.substring(0, colon);
    String destination = colon < 0 ? null : body.substring(colon + 1);
    checkRefPart(source);
    checkRefPart(destination);
    return gitSpec(source, destination, force);
  }

  private static RefSpec gitSpec(String source, String destination, boolean force) {
    String text = (force ? "+" : "") + source + (destination != null ? ":" + destination : "");
    RefSpec spec = new RefSpec(text);
    spec.source = source;
    return spec;
  }

  /**
   * An empty part is allowed; any other must be HEAD, a full ref name or a branch name, with at
   * most one "*" as wildcard.
   */
  private static void checkRefPart(@Nullable String part) throws OperationException {
    if (part == null || part.isEmpty() || part.equals("HEAD")) {
      return;
    }
    String name = part.startsWith("refs/") ? part : "refs/heads/" + part;
    int star = name.indexOf('*');
    if (star >= 0 && name.indexOf('*', star + 1) < 0) {
      name = name.substring(0, star) + "x" + name.substring(star + 1);
    }
    if (!org.eclipse.jgit.lib.Repository.isValidRefName(name)) {
      throw new OperationException("Invalid ref name: " + part);
    }
  }

  /**
   * The source part of a Git refspec, without the force flag.
   */
  public String getSource() {
    if (source != null) {
      return source;
    }
    String text = toString();
    String body = text.startsWith("+") ? text.substring(1) : text;
    int colon = body.indexOf(':');
    return colon < 0 ? body : body.substring(0, colon);
  }

  private String source;

  public RefSpec(SvnUrl url) {
    this.relativeUrl = null;
    this.absoluteUrl = url;
  }

  /**
   * Anything SvnUrl does not recognise as a URL is kept verbatim as a relative form.
   */
  public RefSpec(String url) {
    if (isAbsoluteUrl(url)) {
      this.absoluteUrl = SvnUrl.parseEncoded(url);
      this.relativeUrl = null;
    } else {
      this.relativeUrl = url;
      this.absoluteUrl = null;
    }
  }

  public String toString() {
    return relativeUrl == null ? absoluteUrl.toString() : relativeUrl;
  }

  @Override
  public int hashCode() {
    // Hash and equality both use the textual form, so they stay consistent with each other.
    return toString().hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RefSpec refSpec = (RefSpec) o;

    if (!toString().equals(refSpec.toString())) return false;

    return true;
  }

  private final String relativeUrl;
  private final SvnUrl absoluteUrl;

  public boolean isAbsolute() {
    return absoluteUrl != null;
  }

  private boolean isPlainRelative() {
    return isRelative() && !isRepositoryRelative() && !isSchemeRelative() && !isServerRelative();
  }

  /**
   * The prefix ("^/", "//", "/") is split off before joining so the join sees only the path part,
   * and is then put back.
   */
  public RefSpec resolveAgainst(String path) {
    if (isAbsolute())
      return new RefSpec(absoluteUrl.appendPath(path, false));

    String prefix = prefixOf(relativeUrl);
    String _relativeUrl = relativeUrl.substring(prefix.length());
    String newRelativeUrl = PathUtil.joinPaths(_relativeUrl, path);
    return new RefSpec(prefix + newRelativeUrl);
  }

  @NotNull
  public SvnUrl toUrl(@NotNull RemoteLookup remote, String path) throws RepositoryException, VcsException {
    if (isAbsolute()) {
      return absoluteUrl;
    } else if (isRelative()) {
      return resolveRelative(remote, path);
    } else {
      throw new IllegalStateException("submodule url can be either absolute or relative");
    }
  }

  @NotNull private SvnUrl resolveRelative(RemoteLookup remote, String path) throws RepositoryException, VcsException {
    LogHolder.check(isRelative());

    // These forms need the remote's URL and an owner path.
    if (isServerRelative() || isPlainRelative() || isRepositoryRelative()) {
      ensureSuggestedUrl(remote);
      checkOwner(path);
    }

    // These forms need the repository root.
    if (isSchemeRelative() || isRepositoryRelative()) {
      ensureRoot(remote);
    }

    SvnUrl baseUrl = remote.getRemoteSpec();
    // The owner path is appended to the remote URL. The result is null if either is missing.
    SvnUrl root = joinPath(path, remote.getRemote());
    return resolveExternal(baseUrl, root);
  }


  @NotNull private SvnUrl resolveExternal(@Nullable SvnUrl baseUrl, @Nullable SvnUrl root) throws RepositoryException {
    // Built only to reuse SVNKit's resolution of relative externals, so the revisions play no
    // part.
    SVNExternal resolver = new SVNExternal("", relativeUrl, SVNRevision.HEAD, SVNRevision.HEAD, false, false, true);
    try {
      SVNURL svnurl = resolver.resolveURL(baseUrl == null ? null : baseUrl.getSvnUrl(), root == null ? null : root.getSvnUrl());
      return SvnUrl.wrap(svnurl);
    } catch (SVNException e1) {
      // failTranslate always throws. The return only satisfies the compiler.
      return failTranslate(e1);
    }
  }

  @Nullable private SvnUrl joinPath(String path, @Nullable SvnUrl rootUrl) {
    return rootUrl == null || path == null ? null : rootUrl.appendPathChecked(path);
  }

  private void checkOwner(String owner) throws RepositoryException {
    if (owner == null)
      failNoOwner();
  }

  private void ensureRoot(@NotNull RemoteLookup repository) throws VcsException {
    SvnUrl remote = repository.getRemoteSpec();
    if (remote == null)
      failNoRoot(repository);
  }

  private void ensureSuggestedUrl(@NotNull RemoteLookup repository) throws RepositoryException {
    if (repository.getRemote() == null)
      failNoRepositoryUrl();
  }

  private SvnUrl failTranslate(Exception e1) throws RepositoryException {
    throw new RepositoryException("Unable to translate relative url \"" + relativeUrl + "\": " + e1.getMessage());
  }

  private SvnUrl failNoOwner() throws RepositoryException {
    throw new RepositoryException("You should specify \"owner\" to use relative url " + relativeUrl);
  }

  private SvnUrl failNoRepositoryUrl() throws RepositoryException {
    throw new RepositoryException("Unable to resolve " + relativeUrl + " : can't suggest the repository url, check the configuration");
  }

  private SvnUrl failNoRoot(RemoteLookup repository) throws VcsException {
    throw new VcsException("Unable to resolve " + relativeUrl + " : can't obtain the repository's root url, check the network connection" +
        (repository.getRemote() == null ? "" : " to " + repository.getRemote()));
  }





  private boolean isServerRelative() {
    // Excludes "//", which marks a scheme-relative URL.
    return isRelative() ? relativeUrl.startsWith("/") && !relativeUrl.startsWith("//") : false;
  }

  private boolean isSchemeRelative() {
    return isRelative() ? relativeUrl.startsWith("//") : false;
  }

  private boolean isRepositoryRelative() {
    return isRelative() ? relativeUrl.startsWith("^/") : false;
  }

  private boolean isRelative() {
    return !isAbsolute();
  }

  /**
   * "//" must be tested before "/", since it also starts with "/".
   */
  @NotNull private static String prefixOf(String url) {
    if (url.startsWith("^/"))
      return "^/";
    if (url.startsWith("//"))
      return "//";
    if (url.startsWith("/"))
      return "/";
    return "";
  }

  private static boolean isAbsoluteUrl(String urlString) {
    return SvnUrl.isUrl(urlString);
  }
}
