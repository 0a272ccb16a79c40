package norterex;

/**
 * Base of the hosting providers that list their repositories over HTTP; the listing work is that
 * of AbstractRemoteRepoLister.
 */
public abstract class RepositoryProviderBase extends AbstractRemoteRepoLister {
    protected RepositoryProviderBase(ProxySettings proxySettings, ProxyCredentials credentials) {
        super(proxySettings, credentials);
    }
}
