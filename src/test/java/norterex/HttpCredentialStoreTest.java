package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.miratra.dvcs.transport.ssh.SshGatewayImpl;
import com.miratra.dvcs.transport.ssh.SshSettings;
import com.miratra.hgapp.file.state.transport.HgTransport;
import com.miratra.hgapp.file.state.transport.ShHttpMain;
import com.miratra.norterex.transport.askpass.SgAskPasswordMain;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * The credentials that git's and hg's helper programs ask the running program for: kept in the
 * credential store (the password behind the master password), answered from there, and asked
 * again once the preferences removed them.
 */
class HttpCredentialStoreTest {

	@TempDir
	File temp;

	private final TaskExecutor executor = new TaskExecutor();
	private ServerSocket socket;
	private CredentialStore store;

	@BeforeEach
	void startCommandServer() throws Exception {
		File settingsDir = new File(temp, "settings");
		settingsDir.mkdirs();
		store = new SettingsManager(new HashSet(), AppDirectories.create(new File(temp, "app"), new File(temp, "default"), settingsDir)).getCredentials();
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		PromptRegistry prompts = new PromptRegistry(store, TransportRegistry.getInstance());
		// the git process that the helpers below stand for, with nobody to ask
		prompts.register(5, new AskPassPrompt(null, null));
		CommandServer.launch(socket, new ServiceContext(null, null, null, null, null, null, null, prompts, executor, null), executor);
	}

	@AfterEach
	void stopCommandServer() throws Exception {
		socket.close();
	}

	/** Keeps the credentials as the registry keeps an answer, unlocking the password store. */
	private void storeCredentials(String url, String user, String password) throws Exception {
		// Always answers "master-1", so the password store unlocks without a dialog; setPassword
		// keeps nothing.
		PasswordAccessor master = new PasswordAccessor() {
			public String getPassword(PasswordStoreFile file) {
				return "master-1";
			}

			public String findPassword(PasswordStoreFile file) {
				return "master-1";
			}

			public void setPassword(String url, String userName, String secret) {
			}
		};
		AskedPassword asked = AskedPassword.create(store.getContext());
		asked.setCredentials(url, user, password, () -> master);
		store.addAskedPassword(asked);
	}

	@Test
	void storedCredentialsAnswerGitUntilRemovedInPreferences() throws Exception {
		storeCredentials("http://127.0.0.1/repo.git", "alice", "wonder");

		// Each helper result is its exit code, a space, then its stdout.
		assertEquals("0 alice\n", askPass("Username for 'http://127.0.0.1': "));
		assertEquals("0 wonder\n", askPass("Password for 'http://alice@127.0.0.1': "));

		// Removes every entry, as the preferences page does.
		for (Iterator i = store.getCredentials(PathAliasMap.createWithHomeAlias()).iterator(); i.hasNext(); ) {
			((CredentialEntry) i.next()).remove();
		}
		assertEquals("1 ", askPass("Password for 'http://alice@127.0.0.1': "), "removed: asked again, and nobody is there to answer");
	}

	@Test
	void storedCredentialsGoOnlyToARequestThatAPromptRegistered() throws Exception {
		storeCredentials("http://127.0.0.1/repo.git", "alice", "wonder");

		// Id 6 was never registered, so the stored credentials are refused even though the URL
		// matches.
		assertEquals("1 ", shHttpGet(6), "a made-up id");
		assertEquals("0 alice\nwonder\n", shHttpGet(5));
	}

	private String shHttpGet(long id) throws Exception {
		// The helper runs in its own VM on this test's class path, as git or hg would start it,
		// and finds the command server through the system properties.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dnorterex.port=" + socket.getLocalPort(), "-Dnorterex.id=" + id, "-Dnorterex.tempDir=" + temp,
				ShHttpMain.class.getName(), "get", "http://127.0.0.1/repo.git?cmd=capabilities")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor() + " " + out;
	}

	private String askPass(String gitPrompt) throws Exception {
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dnorterex.port=" + socket.getLocalPort(), "-Dnorterex.id=5", "-Dnorterex.tempDir=" + temp,
				"-Dnorterex.prompt=http://127.0.0.1/repo.git", SgAskPasswordMain.class.getName(), gitPrompt)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The output is read to the end before waitFor, so the helper cannot block on a full pipe.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor() + " " + out;
	}

	@Test
	void hgClonesOverHttpWithBasicAuthThroughShHttpMain() throws Exception {
		File origin = new File(temp, "origin");
		hg(temp, "init", origin.getPath());
		Files.writeString(new File(origin, "a.txt").toPath(), "a\n");
		hg(origin, "commit", "-A", "-u", "t", "-m", "first");
		int hgPort = freePort();
		Process serve = new ProcessBuilder("hg", "serve", "-R", origin.getPath(), "-a", "127.0.0.1", "-p", String.valueOf(hgPort)).start();
		// hg serve starts listening some time after start() returns, so the test waits for it
		// first.
		awaitListening(hgPort);
		HttpServer server = basicAuthProxy(hgPort);
		try {
			// The URL goes through the proxy rather than to hg serve directly, so the clone has to
			// send alice's password.
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			storeCredentials(url, "alice", "wonder");
			SshSettings settings = new SshSettings();
			settings.setUseOwnSshClient(true);
			// The transport's scripts and the log of the helper that hg starts go to the test's folder.
			System.setProperty("norterex.tempDir", temp.getPath());
			ExtensionProcess transport;
			try {
				transport = HgTransport.create(new SshGatewayImpl(executor), new SessionRegistry(store), settings, store, executor,
						socket.getLocalPort()).open(url);
			} finally {
				System.clearProperty("norterex.tempDir");
			}
			// With --noninteractive, hg fails instead of waiting for a terminal if the helper
			// gives no answer.
			List<String> command = new ArrayList<String>(Arrays.asList("hg", "clone", "--noninteractive", url, new File(temp, "clone").getPath()));
			transport.start();
			transport.validate(command, new ValidationListener() {
			});
			ProcessBuilder clone = new ProcessBuilder(command).redirectErrorStream(true);
			// The transport's environment is what points hg at its helper; without it the clone
			// gets no credentials.
			clone.environment().putAll((Map<String, String>) transport.getEnvironment());
			Process process = clone.start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(0, process.waitFor(), output);
			transport.cleanup(() -> ExecutionStatus.success);
			assertTrue(new File(temp, "clone/a.txt").isFile(), output);
		} finally {
			server.stop(0);
			serve.destroy();
		}
	}

	private static void hg(File dir, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("hg", "--config", "ui.username=t"));
		command.addAll(Arrays.asList(args));
		assertEquals(0, new ProcessBuilder(command).directory(dir).inheritIO().start().waitFor());
	}

	private static int freePort() throws Exception {
		ServerSocket probe = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			return probe.getLocalPort();
		} finally {
			probe.close();
		}
	}

	private static void awaitListening(int port) throws Exception {
		for (int i = 0; ; i++) {
			try {
				new java.net.Socket("127.0.0.1", port).close();
				return;
			} catch (java.io.IOException e) {
				// The test gives up after 101 tries, 100 ms apart, which is about 10 seconds, and
				// rethrows the last failure.
				if (i == 100) {
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** A server on 127.0.0.1 that wants alice's password and hands the requests on to hg serve. */
	private static HttpServer basicAuthProxy(int hgPort) throws Exception {
		// Port 0 takes any free port, and a backlog of 0 takes the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", exchange -> {
			HttpURLConnection hg = (HttpURLConnection) new URL("http://127.0.0.1:" + hgPort + exchange.getRequestURI()).openConnection();
			hg.setRequestMethod(exchange.getRequestMethod());
			for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
				// Authorization is used up by this server's BasicAuthenticator, and Host is left
				// for HttpURLConnection to set from hg serve's address.
				if (!header.getKey().equalsIgnoreCase("Authorization") && !header.getKey().equalsIgnoreCase("Host")) {
					hg.setRequestProperty(header.getKey(), String.join(",", header.getValue()));
				}
			}
			byte[] request = exchange.getRequestBody().readAllBytes();
			// Output is turned on only when there is a body, because HttpURLConnection sends a
			// request whose output stream was used as POST even if GET was set.
			if (request.length > 0) {
				hg.setDoOutput(true);
				hg.getOutputStream().write(request);
			}
			int status = hg.getResponseCode();
			// For a status of 400 or more, getInputStream throws, so the body is read from the
			// error stream instead; that stream can be null.
			InputStream in = status < 400 ? hg.getInputStream() : hg.getErrorStream();
			byte[] response = in != null ? in.readAllBytes() : new byte[0];
			for (Map.Entry<String, List<String>> header : hg.getHeaderFields().entrySet()) {
				// The null key is the status line; the framing headers are dropped because
				// sendResponseHeaders sets its own from the length given there.
				if (header.getKey() != null && !header.getKey().equalsIgnoreCase("Transfer-Encoding") && !header.getKey().equalsIgnoreCase("Content-Length")) {
					exchange.getResponseHeaders().put(header.getKey(), header.getValue());
				}
			}
			// For HttpServer, -1 means no body; a length of 0 would mean a chunked body of unknown
			// length.
			exchange.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
			OutputStream out = exchange.getResponseBody();
			out.write(response);
			out.close();
		}).setAuthenticator(new BasicAuthenticator("nr") {
			public boolean checkCredentials(String user, String password) {
				return user.equals("alice") && password.equals("wonder");
			}
		});
		server.start();
		return server;
	}
}
