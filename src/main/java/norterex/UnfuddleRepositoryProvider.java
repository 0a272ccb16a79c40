package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists the repositories of an Unfuddle account. The account's domain names the API host; the
 * setting norterex.hosting.unfuddle.host gives the host suffix.
 */
public final class UnfuddleRepositoryProvider extends RepositoryProviderBase implements RemoteRepoLister
{
	private static final String HOST = System.getProperty("norterex.hosting.unfuddle.host", "unfuddle.com");

	public static HostingProvider createDefinition(ProxySettings context, Passphrase pp)
	{
		if (context == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (pp == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
		final ProviderTexts texts = new ProviderTexts("http://unfuddle.com/accounts/plans",
				HOST,
				"Please enter the domain name from your unfuddle account.",
				"Please enter the user name from your unfuddle account.",
				"Please enter the password for your unfuddle account.",
				"Use the same login information as for the unfuddle website.",
				"If you don't have an unfuddle account yet, but want to use unfuddle, please register at unfuddle.com.",
				"Use the password from the unfuddle website.");
		// The definition has no link.
		return new UnfuddleDefinition("unfuddle", "Unfuddle", null, texts, pp, context);
	}


	public UnfuddleRepositoryProvider(ProxySettings context, ProxyCredentials pc)
	{
		super(context, pc);
		if (context == null) { throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null"); }
		if (pc == null) { throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null"); }
	}


	public List listRepos(String domain, String user, String password) throws IOException
	{
		try {
			// The request path is built from the domain and carries no scheme.
			final String CALL = domain + "." + HOST + "/api/v1/repositories";
			final XmlDocument document = fetchDocument(CALL, user, password);
			final List result = new ArrayList();
			final XmlNode root = document.getRoot();
			final Iterator iterator = root.childIterator();

			while (iterator.hasNext()) {
				final XmlNode childElement = (XmlNode)iterator.next();
				// Children that are neither git nor svn repositories yield null and are skipped.
				final RepositoryInfo info = parseRepository(childElement, domain, usesHttps());
				if (info != null) {
					result.add(info);
				}
			}

			return result;
		}
		catch (XmlException e) {
			// XML failures surface as IOException with the parse error as the cause.
			throw new IOException(e);
		}
	}


	private static RepositoryInfo parseRepository(XmlNode node, String domain, boolean https) throws XmlException
	{
		String url = null;
		final String name = XmlUtils2.requireChild(node, "title").getText();
		final String type = XmlUtils2.requireChild(node, "system").getText();

		if ("git".equals(type)) {
			// For domain "acme" and title "web", the git URL ends in ":acme/web.git".
			url = "git@" + domain + "." + HOST + ":" + domain + "/" + name + ".git";
		}
		else {
			if ("svn".equals(type)) {
				// Only svn follows the https setting; git always uses the SSH-style form.
				final String hints = https ? "https" : "http";
				// The svn URL depends on the domain and the title, for example "acme" and "web"
				// give ".../svn/acme_web", so each svn entry of a domain gets its own.
				url = hints + "://" + domain + "." + HOST + "/svn/" + domain + "_" + name;
			}
		}

		return url == null ? null : new RepositoryInfo(name, null, url);
	}
}
