package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jgit.api.Git;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpsServer;

import norterex.standin.HostingStandIn;

/**
 * The hosting provider jobs: adding an account (its connectivity check, and a wrong password
 * refused), listing the hosted repositories and cloning one from the list, for each provider
 * against the stand-in of stubs/hosting that the test starts on a folder of bare repositories.
 * pom.xml points the providers' settings at the stand-in's port, and the VM of the "hosting" tests
 * at the hosts file that the stand-in writes, where Beanstalk's and Unfuddle's DOMAIN.localhost is
 * found.
 */
@Tag("hosting")
class HostingProvidersJobsTest {

	/**
	 * The port is fixed rather than picked at random because pom.xml points the providers'
	 * settings at it, and the expected clone URLs below contain it.
	 */
	private static final int PORT = 17650;
	private static final String DOMAIN = "acme";

	@TempDir
	static File temp;

	private static HttpsServer server;
	private static SSLSocketFactory previousFactory;
	private static ProviderSettingsStore store;
	private static List<HostingProvider> providers;

	@BeforeAll
	static void startStandIn() throws Exception {
		File hosted = new File(temp, "hosted");
		File seed = new File(temp, "seed");
		git(temp, "init", "-q", seed.getPath());
		Files.write(new File(seed, "README").toPath(), "hello\n".getBytes(StandardCharsets.UTF_8));
		git(seed, "add", "README");
		// The identity is passed with -c so the commit works on a machine that has no git user
		// configured.
		git(seed, "-c", "user.name=Tester", "-c", "user.email=tester@example.org", "commit", "-q", "-m", "first");
		git(temp, "clone", "-q", "--bare", seed.getPath(), new File(hosted, "webapp.git").getPath());
		Files.write(new File(hosted, "webapp.git/description").toPath(), "Web application\n".getBytes(StandardCharsets.UTF_8));
		git(temp, "init", "-q", "--bare", new File(hosted, "tools.git").getPath());
		// The stand-in writes the hosts file that pom.xml names with -Djdk.net.hosts.file.
		File out = new File(System.getProperty("jdk.net.hosts.file")).getParentFile();
		// The user and password here must match the ones account() stores: "s3cret" passes, and
		// "wrong" is refused.
		server = HostingStandIn.start(PORT, hosted, "alice", "s3cret", out, DOMAIN);

		// The program is told to trust the stand-in's certificate through its trust store.
		KeyStore trust = KeyStore.getInstance("PKCS12");
		try (InputStream stream = new FileInputStream(new File(out, "truststore.p12"))) {
			trust.load(stream, "changeit".toCharArray());
		}
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(trust);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, trustManagers.getTrustManagers(), null);
		// Setting the default factory changes every later HttpsURLConnection in this VM, so the
		// earlier factory is kept here and put back in stopStandIn.
		previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

		// A password store without a master password, as the setup's "Don't use a master password".
		File passwords = new File(temp, "passwords");
		Files.write(passwords.toPath(), "plain=true\n".getBytes(StandardCharsets.UTF_8));
		PasswordStore storage = PasswordStore.openStore(passwords);
		store = new ProviderSettingsStore(storage);
		ProxySettings proxy = new ProxySettings();
		providers = Arrays.asList(HostingProviderA.create(proxy, storage.getNone()), AssemblaProvider.create(proxy, storage.getNone()),
				HostingProviderB.create(proxy, storage.getNone()), HostingProviderC.create(proxy, storage.getNone()),
				HostingProviderD.create(proxy, storage.getNone()), UnfuddleRepositoryProvider.createDefinition(proxy, storage.getNone()));
	}

	@AfterAll
	static void stopStandIn() {
		HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
		server.stop(0);
	}

	/** Adding an account: the connectivity check refuses a wrong password. */
	@Test
	void addAccountChecksConnectivityAndRefusesWrongPassword() throws Exception {
		for (HostingProvider provider : providers) {
			DefaultProviderSettings account = account(provider, "wrong");
			// The provider's host is the assertion message, so a failure names the provider that
			// accepted the wrong password.
			assertThrows(IOException.class, () -> provider.pushChange(account, new CredentialedTextSource(null, null), null), provider.getHost());
		}
	}

	/**
	 * The Provider button of Clone's source page: its projects page lists the account's
	 * repositories of each provider, with the URL they are cloned from.
	 */
	@Test
	void listHostedRepositories() throws Exception {
		// Reuses this thread's Display when there is one, instead of creating another.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Fonts.createDisplay("NorteRex");
		Shell shell = new Shell(display);
		Context context = new Context() {
			public Shell getParentShell() {
				return shell;
			}

			// Any dialog the page opens fails the test, and the dialog's title becomes the failure
			// message.
			public void show(PageHandle dialog) {
				throw new AssertionError(dialog.getTitle());
			}
		};
		try {
			for (HostingProvider provider : providers) {
				// The page loads the list when it shows.
				ProviderAccount page = new ProviderAccount(provider, provider.createLister(ProxyCredentials.NONE), account(provider, "s3cret"), Runnable::run, context);
				page.build(page.getShell());
				page.getShell().notifyListeners(SWT.Show, new Event());
				// Dispatches events until none are pending, so the work the load posted to the
				// display has run before the rows are read.
				while (display.readAndDispatch()) {
				}
				List names = new ArrayList();
				List urls = new ArrayList();
				for (Object entry : page.projectTable.getRows()) {
					names.add(((RepositoryInfo) entry).getName());
					urls.add(((RepositoryInfo) entry).getUrl());
				}
				assertEquals(Arrays.asList("tools", "webapp"), names, provider.getHost());
				// Unfuddle builds its URLs from the domain: its Git URLs are SSH ones.
				List expected = provider.getDisplayName().equals("unfuddle")
						? Arrays.asList("git@acme.localhost:" + PORT + ":acme/tools.git", "git@acme.localhost:" + PORT + ":acme/webapp.git")
						: Arrays.asList("https://127.0.0.1:" + PORT + "/git/tools.git", "https://127.0.0.1:" + PORT + "/git/webapp.git");
				assertEquals(expected, urls, provider.getHost());
				if (provider == providers.get(0)) {
					// Row 1 is webapp, the only repository given a description file; only the
					// first provider's description is checked.
					assertEquals("Web application", ((RepositoryInfo) page.projectTable.getRows().get(1)).getDescription());
				}
			}
		} finally {
			shell.dispose();
		}
	}

	/** A repository chosen from the list is cloned by the clone wizard's task into a working tree. */
	@Test
	void cloneFromTheList() throws Exception {
		HostingProvider bitbucket = providers.get(3);
		// Index 1 is webapp, because the list comes back in the order tools, webapp, as
		// listHostedRepositories asserts.
		RepositoryInfo webapp = (RepositoryInfo) bitbucket.pushChange(account(bitbucket, "s3cret"), new CredentialedTextSource(null, null), null).get(1);
		File target = new File(temp, "clone");
		GitProject project = new GitProject(null);
		new CloneTask(CloneSource.fromPath(new RepoPath(webapp.getUrl(), false)), false, null, target, project, new ProjectList(null),
				stub(GitCloneProject.class), stub(CloneEnvironment.class), null).execute(ProgressReporter.NULL, Cancellable.NONE);
		assertEquals("hello\n", new String(Files.readAllBytes(new File(target, "README").toPath()), StandardCharsets.UTF_8));
		Git git = Git.open(target);
		assertEquals(webapp.getUrl(), git.getRepository().getConfig().getString("remote", "origin", "url"));
		// Closes the repository so its files are released.
		git.getRepository().close();
	}

	private static DefaultProviderSettings account(HostingProvider provider, String password) throws Exception {
		DefaultProviderSettings account = provider.findAccount(store);
		account.setDomain(DOMAIN);
		account.setUserName("alice");
		account.storePassword(password, new CredentialedTextSource(null, null));
		return account;
	}

	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type) {
		// Every call on the stub returns null, so a stubbed method with a primitive return type
		// would throw NullPointerException if the clone task called it.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> null);
	}

	private static void git(File directory, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("git");
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).start();
		// The output is read to the end before waitFor, so git cannot block on a full pipe; stderr
		// is merged in to become the failure message.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
	}
}
