package norterex;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.tmatesoft.svn.core.io.ISVNTunnelProvider;

/**
 * Where the Subversion access of a repository gets its credentials, proxy and certificate trust
 * from. A request answered with null cancels the operation; each acknowledge call reports whether
 * the credentials handed out worked (a null message) or the error text.
 */
public interface ConfigScope {

	/**
	 * The scope of work that asks nobody: no credentials are offered, no proxy is used and only
	 * certificates that the Java runtime trusts are accepted.
	 */
	ConfigScope DEFAULT = new ConfigScope() {
		public SvnSshCredentials requestSshCredentials(SvnUrl url, String realm, boolean first) {
			return null;
		}

		public SimpleCredentials requestSimpleCredentials(SvnUrl url, String realm, boolean first) {
			return null;
		}

		/**
		 * A commit over file:// names its author: the URL's user, else the system account, as svn
		 * does; it is offered once.
		 */
		public UsernameCredentials requestUsername(SvnUrl url, boolean first) {
			// A repeat request means the offered name was rejected; null then cancels instead of
			// offering the same name again.
			if (!first) {
				return null;
			}
			// A user named in the URL takes precedence over the system account.
			return new UsernameCredentials(url.getUser() != null ? url.getUser() : System.getProperty("user.name"));
		}

		public FileEntry requestPassphrase(SvnUrl url, String realm, boolean first) {
			return null;
		}

		// The acknowledgements do nothing here, since this scope stores no credentials.
		public void acknowledgeSshCredentials(SvnUrl url, String realm, SvnSshCredentials credentials, String errorMessage) {
		}

		public void acknowledgeSimpleCredentials(SvnUrl url, String realm, SimpleCredentials credentials, String errorMessage) {
		}

		public void acknowledgeUsername(SvnUrl url, UsernameCredentials credentials, String errorMessage) {
		}

		public void acknowledgePassphrase(SvnUrl url, String realm, FileEntry entry, String errorMessage) {
		}

		public void saveRepositoryRoot(SvnUrl url, String realm, SvnUrl rootUrl) {
		}

		public String getProxyHost(SvnUrl url) {
			return null;
		}

		public int getProxyPort(SvnUrl url) {
			// -1 goes with the null host: no proxy.
			return -1;
		}

		public String getProxyUserName(SvnUrl url) {
			return null;
		}

		public String getProxyPassword(SvnUrl url) {
			return null;
		}

		public void acknowledgeProxy(SvnUrl url, String errorMessage) {
		}

		public boolean verify(SvnUrl url, String realm, X509Certificate[] certs, String authType) {
			try {
				// Initializing with a null KeyStore uses the Java runtime's default trust store.
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						((X509TrustManager) manager).checkServerTrusted(certs, authType);
						return true;
					}
				}
				// Without an X509 trust manager, every certificate is rejected.
				return false;
			} catch (CertificateException e) {
				return false;
			} catch (java.security.GeneralSecurityException e) {
				// Failing to set up the trust manager, for example an unknown algorithm, also
				// rejects the certificate.
				return false;
			}
		}

		public ISVNTunnelProvider getTunnelProvider() {
			return null;
		}
	};

	SvnSshCredentials requestSshCredentials(SvnUrl url, String realm, boolean first);

	SimpleCredentials requestSimpleCredentials(SvnUrl url, String realm, boolean first);

	UsernameCredentials requestUsername(SvnUrl url, boolean first);

	FileEntry requestPassphrase(SvnUrl url, String realm, boolean first);

	void acknowledgeSshCredentials(SvnUrl url, String realm, SvnSshCredentials credentials, String errorMessage);

	void acknowledgeSimpleCredentials(SvnUrl url, String realm, SimpleCredentials credentials, String errorMessage);

	void acknowledgeUsername(SvnUrl url, UsernameCredentials credentials, String errorMessage);

	void acknowledgePassphrase(SvnUrl url, String realm, FileEntry entry, String errorMessage);

	/**
	 * Remembers the repository root found for a URL, so later logins to that realm know it.
	 */
	void saveRepositoryRoot(SvnUrl url, String realm, SvnUrl rootUrl);

	String getProxyHost(SvnUrl url);

	int getProxyPort(SvnUrl url);

	String getProxyUserName(SvnUrl url);

	String getProxyPassword(SvnUrl url);

	void acknowledgeProxy(SvnUrl url, String errorMessage);

	boolean verify(SvnUrl url, String realm, X509Certificate[] certs, String authType);

	/**
	 * Null leaves svn+ssh tunnels to SVNKit's own ssh.
	 */
	ISVNTunnelProvider getTunnelProvider();
}
