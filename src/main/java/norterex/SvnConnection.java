package norterex;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.DefaultSVNRepositoryPool;
import org.tmatesoft.svn.core.wc.ISVNRepositoryPool;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.tmatesoft.svn.util.SVNDebugLog;

public class SvnConnection {

  /**
   * Read once at class load. Root detection for authentication stays on unless this system
   * property is "true".
   */
  private static final boolean autoDiscoverRoots = !Boolean.getBoolean("svngitkit.dont-detect-repository-roots-for-authentication");
  private final ISVNRepositoryPool pool;

  static {
    FSRepositoryFactory.setup();
    DAVRepositoryFactory.setup();
    SVNRepositoryFactoryImpl.setup(new SvnRuntimeSetup());
  }

  public static SvnConnection create(@Nullable ConfigScope scope) {
    ISVNAuthenticationManager authenticationManager = createAuthManager(scope);
    // Without a scope there is no tunnel provider, and the default SVNKit authentication manager
    // is used.
    ISVNTunnelProvider svnTunnelProvider = scope == null ? null : scope.getTunnelProvider();
    DefaultSVNRepositoryPool pool = new DefaultSVNRepositoryPool(authenticationManager, svnTunnelProvider);
    pool.setDebugLog(SVNDebugLog.getDefaultLog());
    return new SvnConnection(pool);
  }

  public SvnConnection(ISVNRepositoryPool pool) {
    this.pool = pool;
  }

  public SVNRepository createRepository(@NotNull SvnUrl url, boolean disposeRepository) throws VcsException {
    try {
      return pool.createRepository(url.getSvnUrl(), disposeRepository);
    } catch (SVNException e) {
      // Callers see only VcsException, never the SVNKit exception.
      throw VcsException.wrap(e);
    }
  }

  /**
   * The repository at the URL; a cached one is taken from the pool and stays open for reuse.
   */
  @SneakyThrows
  public SVNRepository connect(@NotNull SvnUrl url, boolean cached) {
    return createRepository(url, cached);
  }

  @SneakyThrows
  public SVNRepository getRepository(@NotNull SvnUrl url, boolean cached) {
    return createRepository(url, cached);
  }

  /**
   * Closes every repository of the pool.
   */
  public void close() {
    dispose();
  }

  public void dispose() {
    pool.dispose();
  }

  @NotNull
  private static ISVNAuthenticationManager createAuthManager(@Nullable ConfigScope c) {
    if (c != null) {
      return new AuthenticationCacheManager(c, autoDiscoverRoots);
    } else {
      return SVNWCUtil.createDefaultAuthenticationManager();
    }
  }
}
