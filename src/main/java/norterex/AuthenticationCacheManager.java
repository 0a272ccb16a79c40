package norterex;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.TrustManager;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationManager;
import org.tmatesoft.svn.core.auth.ISVNAuthenticationProvider;
import org.tmatesoft.svn.core.auth.ISVNProxyManager;
import org.tmatesoft.svn.core.auth.SVNAuthentication;
import org.tmatesoft.svn.core.auth.SVNPasswordAuthentication;
import org.tmatesoft.svn.core.auth.SVNSSHAuthentication;
import org.tmatesoft.svn.core.auth.SVNSSLAuthentication;
import org.tmatesoft.svn.core.auth.SVNUserNameAuthentication;
import org.tmatesoft.svn.core.internal.util.SVNURLUtil;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;

/**
 * Credential source for SVNKit that asks the ConfigScope for each kind and remembers the last
 * answer per URL, so the matching acknowledge call can report success or failure for exactly those
 * credentials.
 */
class AuthenticationCacheManager implements ISVNAuthenticationManager {
    private final ConfigScope credentialStore;
    private final boolean autoDiscoverRoots;
    /**
     * Each of these four maps is keyed by SvnUrl and holds only the most recent credentials handed
     * out for that URL; a later request for the same URL replaces the earlier entry.
     */
    private final Map sshCredentials;
    private final Map simpleCredentials;
    private final Map passphraseCredentials;
    private final Map usernameCredentials;
    /**
     * Static, so remembered repository roots are shared by every instance; access is guarded by
     * synchronizing on the map itself.
     */
    private static final Map repositoryRoots = new HashMap();

    public AuthenticationCacheManager(ConfigScope credentialStore, boolean autoDiscover) {
        this.credentialStore = credentialStore;
        this.autoDiscoverRoots = autoDiscover;
        this.sshCredentials = new HashMap();
        this.simpleCredentials = new HashMap();
        this.passphraseCredentials = new HashMap();
        this.usernameCredentials = new HashMap();
    }

    /**
     * Intentionally ignored: credentials always come from the ConfigScope, never from an SVNKit
     * provider.
     */
    public void setAuthenticationProvider(ISVNAuthenticationProvider provider) {
    }

    public ISVNProxyManager getProxyManager(SVNURL url) {
        LogHolder.getLogger().info("Requesting proxy-manager for " + url);
        return new ProxyManagerAdapter(this.credentialStore, SvnUrl.of(url));
    }

    public TrustManager getTrustManager(SVNURL url) {
        LogHolder.getLogger().info("Requesting trust-manager for " + url);
        return new SvnTrustManager(SvnUrl.of(url), this.credentialStore);
    }

    /**
     * Passing first=true lets the store offer saved credentials; a next request passes false, so
     * the store can move on to something else after a failure.
     */
    public SVNAuthentication getFirstAuthentication(String kind, String realm, SVNURL url) throws SVNException {
        LogHolder.getLogger().info("Requesting first '" + kind + "' authentication for " + url + " (" + realm + ")");
        SVNAuthentication authentication = fetchAuthentication(kind, realm, url, true);
        LogHolder.getLogger().info(" ... authentication is: " + describeAuthentication(authentication));
        return authentication;
    }

    public SVNAuthentication getNextAuthentication(String kind, String realm, SVNURL url) throws SVNException {
        LogHolder.getLogger().info("Requesting next '" + kind + "' authentication for " + url + " (" + realm + ")");
        SVNAuthentication authentication = fetchAuthentication(kind, realm, url, false);
        LogHolder.getLogger().info(" ... authentication is: " + describeAuthentication(authentication));
        return authentication;
    }

    /**
     * Looks up the credentials this instance returned for the authentication's URL. It requires an
     * earlier fetch for the same kind and URL; otherwise checkNotNull rejects it. An unknown kind
     * throws InternalError, matching fetchAuthentication.
     */
    public void acknowledgeAuthentication(boolean valid, String kind, String realm, SVNErrorMessage errorMessage, SVNAuthentication authentication) throws SVNException {
        LogHolder.getLogger().info("Acknowledging '" + kind + "' authentication for " + realm + ": " + valid);
        SVNURL url = authentication.getURL();
        LogHolder.checkNotNull(url);
        SvnUrl key = SvnUrl.of(url);
        if ("svn.ssh".equals(kind)) {
            SvnSshCredentials credentials = (SvnSshCredentials) this.sshCredentials.get(key);
            LogHolder.checkNotNull(credentials);
            // A null message means the credentials worked. On failure the SVNKit error text is
            // passed along, so errorMessage must not be null when valid is false.
            this.credentialStore.acknowledgeSshCredentials(key, realm, credentials, valid ? null : errorMessage.getMessage());
        } else if ("svn.simple".equals(kind)) {
            SimpleCredentials credentials2 = (SimpleCredentials) this.simpleCredentials.get(key);
            LogHolder.checkNotNull(credentials2);
            this.credentialStore.acknowledgeSimpleCredentials(key, realm, credentials2, valid ? null : errorMessage.getMessage());
            // Only password and username logins trigger root discovery; ssh and passphrase do not.
            rememberRepositoryRoot(url, realm, valid);
        } else if ("svn.username".equals(kind)) {
            UsernameCredentials credentials3 = (UsernameCredentials) this.usernameCredentials.get(key);
            LogHolder.checkNotNull(credentials3);
            this.credentialStore.acknowledgeUsername(key, credentials3, valid ? null : errorMessage.getMessage());
            rememberRepositoryRoot(url, realm, valid);
        } else if ("svn.ssl.client-passphrase".equals(kind)) {
            FileEntry entry = (FileEntry) this.passphraseCredentials.get(key);
            LogHolder.checkNotNull(entry);
            this.credentialStore.acknowledgePassphrase(key, realm, entry, valid ? null : errorMessage.getMessage());
        } else {
            throw new InternalError();
        }
    }

    public void acknowledgeTrustManager(TrustManager trustManager) {
        LogHolder.getLogger().info("Acknowledge trust-manager " + trustManager);
    }

    public boolean isAuthenticationForced() {
        return false;
    }

    public int getReadTimeout(SVNRepository repository) {
        // Both timeouts are 3600000 ms, which is one hour.
        return 3600000;
    }

    public int getConnectTimeout(SVNRepository repository) {
        return 3600000;
    }

    /**
     * A null answer from the store means the user declined, so this throws SVNCancelException
     * instead of returning null. The answer is cached per URL only after that check, so the
     * acknowledge step always finds non-null credentials.
     */
    private SVNAuthentication fetchAuthentication(String kind, String realm, SVNURL url, boolean first) throws SVNException {
        SvnUrl key = SvnUrl.of(url);
        if ("svn.ssh".equals(kind)) {
            SvnSshCredentials sshItem = this.credentialStore.requestSshCredentials(key, realm, first);
            if (sshItem == null) {
                throw new SVNCancelException();
            }
            this.sshCredentials.put(key, sshItem);
            // An ssh item is either a TextItem, whose extra value becomes the password, or a
            // FileItem, which gives a key file and passphrase. Any other SvnSshCredentials subtype is not
            // supported.
            if (sshItem instanceof TextItem) {
                return new SVNSSHAuthentication(sshItem.getName(), ((TextItem) sshItem).getExtra(), url.getPort(), false, url, false);
            }
            if (sshItem instanceof FileItem) {
                return new SVNSSHAuthentication(sshItem.getName(), ((FileItem) sshItem).getFile(), ((FileItem) sshItem).getLabel(), url.getPort(), false, url, false);
            }
            throw new InternalError();
        } else if ("svn.simple".equals(kind)) {
            SimpleCredentials credentials = this.credentialStore.requestSimpleCredentials(key, realm, first);
            if (credentials == null) {
                throw new SVNCancelException();
            }
            this.simpleCredentials.put(key, credentials);
            return new SVNPasswordAuthentication(credentials.getUserName(), credentials.getPassword(), false, url, false);
        } else if ("svn.username".equals(kind)) {
            UsernameCredentials credentials2 = this.credentialStore.requestUsername(key, first);
            if (credentials2 == null) {
                throw new SVNCancelException();
            }
            this.usernameCredentials.put(key, credentials2);
            return new SVNUserNameAuthentication(credentials2.getUserName(), false, url, false);
        } else if ("svn.ssl.client-passphrase".equals(kind)) {
            FileEntry entry = this.credentialStore.requestPassphrase(key, realm, first);
            if (entry == null) {
                throw new SVNCancelException();
            }
            this.passphraseCredentials.put(key, entry);
            return new SVNSSLAuthentication(entry.getFile(), entry.getLabel(), false, url, false);
        } else {
            throw new InternalError();
        }
    }

    /**
     * Runs only after a successful login and only when discovery is enabled. Discovery happens at
     * most once per URL that is not already covered.
     */
    private void rememberRepositoryRoot(SVNURL knownUrl, String realm, boolean force) throws SVNException {
        if (force && this.autoDiscoverRoots) {
            SVNURL rootUrl;
            synchronized (repositoryRoots) {
                // nothing to do if this URL is already covered by a remembered one
                for (SVNURL known : (Collection<SVNURL>) repositoryRoots.values()) {
                    // A URL counts as covered when it equals a remembered URL or lies below one,
                    // which gives a non-empty relative path. In either case no new session is
                    // opened.
                    if (SVNURLUtil.getRelativeURL(known, knownUrl, false).length() > 0 || known.equals(knownUrl)) {
                        return;
                    }
                }
                // Runs while the lock is held, so concurrent callers cannot both discover the same
                // root. The cost is that other threads are blocked during the network round trip.
                rootUrl = discoverRepositoryRoot(knownUrl);
                repositoryRoots.put(knownUrl, rootUrl);
            }
            // Saved outside the lock; only the in-memory map needs the mutual exclusion.
            this.credentialStore.saveRepositoryRoot(SvnUrl.of(knownUrl), realm, SvnUrl.of(rootUrl));
        }
    }

    private SVNURL discoverRepositoryRoot(SVNURL url) throws SVNException {
        if (url == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        SVNRepository repository = SVNRepositoryFactory.create(url);
        try {
            // The nested manager turns discovery off. Without that, authenticating this inner
            // session would call rememberRepositoryRoot again and recurse.
            repository.setAuthenticationManager(new AuthenticationCacheManager(this.credentialStore, false));
            SVNURL repositoryRoot = repository.getRepositoryRoot(true);
            if (repositoryRoot == null) {
                throw new IllegalStateException();
            }
            repository.closeSession();
            return repositoryRoot;
        } catch (Throwable t) {
            repository.closeSession();
            throw t;
        }
    }

    /**
     * Builds a string for logging. Secrets are reduced to <set> or <unset>, and a blank password
     * counts as unset, so no credential value reaches the log.
     */
    private static String describeAuthentication(SVNAuthentication authentication) {
        if (authentication == null) {
            return "NULL";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("kind=" + authentication.getKind());
        sb.append(";");
        sb.append("url=" + authentication.getURL());
        sb.append(";");
        sb.append("user=" + authentication.getUserName());
        if (authentication instanceof SVNPasswordAuthentication) {
            SVNPasswordAuthentication simpleAuthentication = (SVNPasswordAuthentication) authentication;
            sb.append(";");
            String password = simpleAuthentication.getPassword();
            sb.append("password=" + ((password == null || password.trim().length() <= 0) ? "<unset>" : "<set>"));
        } else if (authentication instanceof SVNSSHAuthentication) {
            SVNSSHAuthentication sshAuthentication = (SVNSSHAuthentication) authentication;
            int portNumber = sshAuthentication.getPortNumber();
            sb.append(";");
            sb.append("port=" + portNumber);
            String password2 = sshAuthentication.getPassword();
            sb.append(";");
            sb.append("password=" + ((password2 == null || password2.trim().length() <= 0) ? "<unset>" : "<set>"));
            String passphrase = sshAuthentication.getPassphrase();
            sb.append(";");
            sb.append("passphrase=" + ((passphrase == null || passphrase.trim().length() <= 0) ? "<unset>" : "<set>"));
            File keyFile = sshAuthentication.getPrivateKeyFile();
            sb.append(";");
            // A key file is reported as set only if it exists as a regular file right now, not
            // merely because a path was given.
            sb.append("privateKeyFile=" + ((keyFile == null || !keyFile.isFile()) ? "<unset>" : "<set>"));
        } else if (authentication instanceof SVNSSLAuthentication) {
            SVNSSLAuthentication sslAuthentication = (SVNSSLAuthentication) authentication;
            String sslKind = sslAuthentication.getSSLKind();
            sb.append(";");
            sb.append("sslKind=" + sslKind);
            String certificateAlias = sslAuthentication.getAlias();
            sb.append(";");
            sb.append("alias=" + certificateAlias);
            String password3 = sslAuthentication.getPassword();
            sb.append(";");
            sb.append("password=" + ((password3 == null || password3.trim().length() <= 0) ? "<unset>" : "<set>"));
            File certificateFile = sslAuthentication.getCertificateFile();
            sb.append(";");
            sb.append("certificateFile=" + ((certificateFile == null || !certificateFile.isFile()) ? "<unset>" : "<set>"));
        }
        return sb.toString();
    }
}
