package norterex;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.tmatesoft.svn.core.internal.util.SVNSSLUtil;

/**
 * Trust decisions for an SVN location are passed to a verifier, scoped by a realm made from the
 * URL.
 */
class SvnTrustManager implements X509TrustManager {
  private final SvnUrl location;
  private final ConfigScope verifier;

  public SvnTrustManager(SvnUrl location, ConfigScope verifier) {
    this.location = location;
    this.verifier = verifier;
  }

  public X509Certificate[] getAcceptedIssuers() {
    return null;
  }

  public void checkClientTrusted(X509Certificate[] certs, String authType) {

  }

  public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
    // An empty chain is rejected before the verifier is consulted.
    if (certs.length == 0) {
      throw new SVNSSLUtil.CertificateNotTrustedException("Can't trust empty certificate list.", null);
    }
    String realm = "<" + location.getScheme() + "://" + location.getHost() + ":" + location.getPort() + ">";
    if (!verifier.verify(location, realm, certs, authType)) {
      throw new SVNSSLUtil.CertificateNotTrustedException("Server is not trusted", null);
    }
  }
}
