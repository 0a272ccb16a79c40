package norterex;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.miratra.dvcs.transport.ssh.SshSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

/**
 * Where the Subversion access of the application's windows gets its credentials: first the SVN
 * credentials and client certificates of the credential store, then the user, who is asked on the
 * window's display. Credentials that the user entered are offered for the password store once the
 * server has accepted them. Server certificates are trusted when the Java runtime trusts them. No
 * proxy is used, and svn+ssh goes through SVNKit's own ssh.
 */
public final class AppSvnCredentials implements ConfigScope {
  private static final LogSink LOG = LogManager.getLogSink("norterex.svn.auth");
  /**
   * The credentials of a window of the running application, for the SVN work that no repository
   * runs yet, such as a clone; until the application sets it, nobody is asked.
   */
  static volatile Function<Context, ConfigScope> factory = context -> ConfigScope.DEFAULT;

  @NotNull
  public static ConfigScope forContext(@NotNull Context context) {
    // The factory is read on each call; it is volatile, so a factory set by another thread is seen
    // here.
    return factory.apply(context);
  }

  @NotNull
  private final CredentialStore store;
  @NotNull
  private final CredentialedTextSource passwords;
  @NotNull
  private final SshSettings sshSettings;
  @NotNull
  private final AskPassPrompt prompt;
  /**
   * The repository root of each realm, as SVNKit found it once for the session; stored
   * credentials are looked up under the root as well.
   */
  private static final Map repositoryRoots = new HashMap();
  /**
   * Per URL, the credentials that the user entered and the server has not judged yet.
   */
  private final Map enteredCredentials = Collections.synchronizedMap(new HashMap());
  /**
   * Per realm, the credentials the server accepted in this session that the credential store does
   * not keep; the next connections of the realm use them without asking again.
   */
  private static final Map acceptedCredentials = Collections.synchronizedMap(new HashMap());

  public AppSvnCredentials(@NotNull CredentialStore store, @NotNull CredentialedTextSource passwords,
                           @NotNull SshSettings sshSettings, @NotNull Context context) {
    this.store = store;
    this.passwords = passwords;
    this.sshSettings = sshSettings;
    this.prompt = new AskPassPrompt(null, context);
  }

  /**
   * On the first request, the stored credentials of the URL or of its repository root; otherwise,
   * or without stored ones, the user is asked.
   */
  public SimpleCredentials requestSimpleCredentials(SvnUrl url, String realm, boolean first) {
    // Only the first request uses remembered or stored credentials; every later one asks the user.
    if (first) {
      // Credentials accepted earlier in this session come before the credential store.
      SimpleCredentials accepted = (SimpleCredentials) acceptedCredentials.get(realm);
      if (accepted != null) {
        return accepted;
      }
      SvnPasswordCredentials stored = findStored(url, realm);
      // A stored entry without a user name is skipped and the user is asked instead.
      if (stored != null && stored.getUserName() != null) {
        try {
          return new SimpleCredentials(stored.getUserName(), stored.getPassword(passwords));
        } catch (AccessCancelledException e) {
          return null;
        }
      }
    }
    MergeOutput answer = ask(url);
    if (answer == null) {
      return null;
    }
    SimpleCredentials credentials = new SimpleCredentials((String) answer.getFirst(), (String) answer.getSecond());
    // Kept until acknowledge takes it out for the URL; a second request for the same URL replaces
    // the first.
    enteredCredentials.put(url, credentials);
    return credentials;
  }

  public SvnSshCredentials requestSshCredentials(SvnUrl url, String realm, boolean first) {
    SimpleCredentials credentials = requestSimpleCredentials(url, realm, first);
    // SSH uses the same user and password as the simple credentials, so it shares the remembered
    // and stored ones.
    return credentials == null ? null : new TextItem(credentials.getUserName(), credentials.getPassword());
  }

  /**
   * The author of a commit over file://: first the URL's user, else the system account, as svn
   * names it; the user is asked only when that was refused.
   */
  public UsernameCredentials requestUsername(SvnUrl url, boolean first) {
    if (first) {
      // The first request takes the default user name; only a later one asks the user.
      return ConfigScope.DEFAULT.requestUsername(url, true);
    }
    MergeOutput answer = ask(url);
    return answer == null ? null : new UsernameCredentials((String) answer.getFirst());
  }

  /**
   * The client certificate that the credential store keeps for the URL, with its passphrase.
   */
  public FileEntry requestPassphrase(SvnUrl url, String realm, boolean first) {
    SslClientCertCredentials certificate = store.findSvnClientCertificate(url.toString());
    // Without a stored certificate or without its private key, no client certificate is offered.
    if (certificate == null || certificate.getPrivateKey() == null) {
      return null;
    }
    PrivateKeyCredential key = certificate.getPrivateKey();
    try {
      // The passphrase is fetched only for a key that has one; otherwise null goes with the file.
      return new FileEntry(key.getFile(), key.hasPassphrase() ? key.getPassphrase(passwords) : null);
    } catch (AccessCancelledException e) {
      return null;
    }
  }

  public void acknowledgeSshCredentials(SvnUrl url, String realm, SvnSshCredentials credentials, String errorMessage) {
    acknowledge(url, realm, errorMessage);
  }

  public void acknowledgeSimpleCredentials(SvnUrl url, String realm, SimpleCredentials credentials, String errorMessage) {
    acknowledge(url, realm, errorMessage);
    // acknowledge has already stored entered credentials, so findStored finds them and they are
    // not also kept in memory. Refused credentials, or ones the store now has, drop the realm's
    // entry.
    if (errorMessage == null && realm != null && credentials != null && findStored(url, realm) == null) {
      acceptedCredentials.put(realm, credentials);
    } else if (realm != null) {
      acceptedCredentials.remove(realm);
    }
  }

  public void acknowledgeUsername(SvnUrl url, UsernameCredentials credentials, String errorMessage) {
    if (errorMessage != null) {
      LOG.warn("User name for " + url + " refused: " + errorMessage);
    }
  }

  public void acknowledgePassphrase(SvnUrl url, String realm, FileEntry entry, String errorMessage) {
    if (errorMessage != null) {
      LOG.warn("Client certificate for " + url + " refused: " + errorMessage);
    }
  }

  /**
   * A login that the credential store keeps under the URL itself, stored before the root was
   * known, moves to the root, which serves the repository's other URLs too.
   */
  public void saveRepositoryRoot(SvnUrl url, String realm, SvnUrl rootUrl) {
    // The map is a static HashMap shared by all instances, so every access locks on it.
    synchronized (repositoryRoots) {
      // A later root for the same realm replaces the earlier one.
      repositoryRoots.put(realm, rootUrl);
    }
    SvnPasswordCredentials stored = store.findSvnCredential(url.toString());
    // Only an entry stored under exactly this URL moves, and not when the URL is the root itself.
    if (stored != null && stored.getPath().equals(url.toString()) && !url.toString().equals(rootUrl.toString())) {
      try {
        // The old entry is removed only after the copy under the root is stored; a cancelled
        // master password leaves it where it was.
        if (store(rootUrl.toString(), new SimpleCredentials(stored.getUserName(), stored.getPassword(passwords)))) {
          store.removeSvnCredential(url.toString());
        }
      } catch (AccessCancelledException e) {
        LOG.debug("master password request cancelled, the login for " + url + " stays there");
      }
    }
  }

  public String getProxyHost(SvnUrl url) {
    // No proxy: null host, user and password, and port -1.
    return null;
  }

  public int getProxyPort(SvnUrl url) {
    return -1;
  }

  public String getProxyUserName(SvnUrl url) {
    return null;
  }

  public String getProxyPassword(SvnUrl url) {
    return null;
  }

  public void acknowledgeProxy(SvnUrl url, String errorMessage) {
    if (errorMessage != null) {
      LOG.warn("Connection to " + url + " failed: " + errorMessage);
    }
  }

  public boolean verify(SvnUrl url, String realm, X509Certificate[] certs, String authType) {
    // Server certificates are judged as the default scope judges them.
    return ConfigScope.DEFAULT.verify(url, realm, certs, authType);
  }

  /**
   * Null: svn+ssh goes through SVNKit's own ssh, whichever ssh client the Git side uses.
   */
  public ISVNTunnelProvider getTunnelProvider() {
    // This only logs; null is returned either way.
    if (sshSettings.isUseOwnSshClient()) {
      LOG.debug("svn+ssh connections use SVNKit's ssh, not the own ssh client");
    }
    return null;
  }

  @Nullable
  private SvnPasswordCredentials findStored(@NotNull SvnUrl url, String realm) {
    // An entry under the URL itself wins over the one under the realm's root.
    SvnPasswordCredentials stored = store.findSvnCredential(url.toString());
    if (stored != null) {
      return stored;
    }
    SvnUrl root = rootOf(realm);
    // Without a saved root for the realm only the URL's own entry counts.
    return root != null ? store.findSvnCredential(root.toString()) : null;
  }

  @Nullable
  private SvnUrl rootOf(String realm) {
    synchronized (repositoryRoots) {
      return (SvnUrl) repositoryRoots.get(realm);
    }
  }

  @Nullable
  private MergeOutput ask(@NotNull SvnUrl url) {
    // The URL's user name goes along with the question.
    return prompt.askCredentials(url.toString(), url.getUser());
  }

  /**
   * Entered credentials that the server accepted are kept in the credential store, under the
   * realm's repository root where the URL lies below it; refused ones are forgotten.
   */
  private void acknowledge(@NotNull SvnUrl url, String realm, @Nullable String errorMessage) {
    // Taken out before the error check, so refused credentials do not stay behind for the URL.
    SimpleCredentials entered = (SimpleCredentials) enteredCredentials.remove(url);
    if (errorMessage != null) {
      LOG.warn("Credentials for " + url + " refused: " + errorMessage);
      return;
    }
    SvnUrl root = rootOf(realm);
    String path = root != null && (url + "/").startsWith(root + "/") ? root.toString() : url.toString();
    if (entered != null && store(path, entered)) {
      // The password is stored under the URL, and only when the credential store took the login.
      passwords.setPassword(url.toString(), entered.getUserName(), entered.getPassword());
    }
    // Reached only after the server accepted; a refusal returns above without this call.
    prompt.finish(true);
  }

  /**
   * Keeps the login in the credential store, its password in the password store; false when the
   * master password was not given.
   */
  private boolean store(@NotNull String path, @NotNull SimpleCredentials entered) {
    SvnPasswordCredentials credentials = SvnPasswordCredentials.create(store.getContext());
    try {
      credentials.setCredentials(path, entered.getUserName(), entered.getPassword(), passwords);
    } catch (AccessCancelledException e) {
      LOG.debug("master password request cancelled, the login for " + path + " is not stored");
      return false;
    }
    // Entries added here always carry the accepted flag.
    credentials.setAccepted(true);
    store.addSvnCredential(credentials);
    return true;
  }
}
