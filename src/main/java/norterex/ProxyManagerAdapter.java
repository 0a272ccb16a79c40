package norterex;

import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.auth.ISVNProxyManager;

/**
 * Proxy settings for one URL, read from the ConfigScope each time, so changes to the settings take
 * effect without building a new adapter.
 */
class ProxyManagerAdapter implements ISVNProxyManager {
    private final ConfigScope proxySettings;
    private final SvnUrl proxyKey;

    public ProxyManagerAdapter(ConfigScope proxySettings, SvnUrl proxyKey) {
        this.proxySettings = proxySettings;
        this.proxyKey = proxyKey;
    }

    public String getProxyHost() {
        return this.proxySettings.getProxyHost(this.proxyKey);
    }

    public int getProxyPort() {
        return this.proxySettings.getProxyPort(this.proxyKey);
    }

    public String getProxyUserName() {
        return this.proxySettings.getProxyUserName(this.proxyKey);
    }

    public String getProxyPassword() {
        return this.proxySettings.getProxyPassword(this.proxyKey);
    }

    public void acknowledgeProxyContext(boolean valid, SVNErrorMessage errorMessage) {
        // Reports null when the proxy worked or when no error message is available; otherwise it
        // reports the error text.
        this.proxySettings.acknowledgeProxy(this.proxyKey, valid || errorMessage == null ? null : errorMessage.getMessage());
    }
}
