package norterex;

final class UnfuddleDefinition extends HostingProvider
{
	final ProxySettings context;


	UnfuddleDefinition(String id, String title, String link, ProviderTexts texts, Passphrase hint, ProxySettings context)
	{
		super(id, title, link, texts, hint);
		this.context = context;
	}


	/**
	 * Each lister gets the proxy settings captured when the definition was built, plus the
	 * credentials passed here.
	 */
	protected RemoteRepoLister createLister(ProxyCredentials credentials)
	{
		return new UnfuddleRepositoryProvider(context, credentials);
	}
}
