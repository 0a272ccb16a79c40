package com.miratra.dvcs.transport.ssh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import norterex.CommandServer;
import norterex.CredentialProvider;
import norterex.CredentialStore;
import norterex.ExtensionProcess;
import norterex.GitCommandFactory;
import norterex.GitCommandRunner;
import norterex.PromptRegistry;
import norterex.ServiceContext;
import norterex.SessionRegistry;
import norterex.SshConnector;
import norterex.SshProvider;
import norterex.TaskExecutor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The transport of remote git commands: with the built-in SSH client chosen, git runs the
 * SdSshMain script, which hands the connection to the command server of the running program on
 * 127.0.0.1; with the system client chosen, it does not.
 */
class BuiltInSshClientTest {

	@TempDir
	File temp;

	private ServerSocket socket;
	private final List<String> connections = new ArrayList<String>();
	/** Whether the gateway's answer ends inside an output frame, as when the server drops. */
	private boolean cutFrame;
	private final TaskExecutor executor = new TaskExecutor();

	/** The program's gateway as the command server reaches it, noting each connection asked for. */
	private final SshGateway gateway = new SshGateway() {
		public void executeCommand(long id, String host, int port, String user, String command, InputStream in, OutputStream out) {
			connections.add(user + "@" + host + ":" + port + " " + command);
			try {
				// no remote here: the client ends with the return code frame
				DataOutputStream frames = new DataOutputStream(out);
				if (cutFrame) {
					// This frame announces 10 bytes but carries 3; closing the stream then ends
					// the connection inside the frame.
					frames.writeChar('o');
					frames.writeShort(10);
					frames.write("abc".getBytes());
					frames.close();
					return;
				}
				// The return-code frame with code 128 is the only frame the client gets.
				frames.writeChar('=');
				frames.writeInt(128);
				frames.flush();
			} catch (IOException e) {
				// Wrapped because executeCommand declares no checked exception.
				throw new IllegalStateException(e);
			}
		}

		public void registerUi(long connectionId, SshUi ui) {
		}

		public void unregisterUi(SshUi ui) {
		}
	};

	@AfterEach
	void stopServer() throws Exception {
		if (socket != null) {
			socket.close();
		}
	}

	private SshProvider transport(boolean useOwnSshClient) throws Exception {
		// Port 0 lets the system pick a free port, so tests do not clash.
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		// Null is passed for every service other than the gateway, the prompt registry and the
		// executor.
		CommandServer.launch(socket, new ServiceContext(null, null, null, null, null, null, gateway, new PromptRegistry(), executor, null), executor);
		CredentialStore store = CredentialStore.load(new File(temp, "credentials.xml"), CredentialProvider.DEFAULT_INSTANCE, new HashSet());
		SshSettings settings = new SshSettings();
		settings.setUseOwnSshClient(useOwnSshClient);
		// The scripts and the log of the helper that git starts go to the test's folder.
		System.setProperty("norterex.tempDir", temp.getPath());
		try {
			return SshConnector.create(gateway, new SessionRegistry(store), settings, store, executor, socket.getLocalPort(), true, null);
		} finally {
			// Cleared in finally, so later tests do not see this folder even when create throws.
			System.clearProperty("norterex.tempDir");
		}
	}

	@Test
	void gitFetchesOverSshUrlWithPortThroughTheBuiltInClient() throws Exception {
		new GitCommandFactory(new File("git"), transport(true))
				.newRunner(temp, Arrays.asList("ls-remote", "ssh://alice@127.0.0.1:2222/srv/repo.git"));

		// The user, host and port of the URL reach the gateway, and the path is quoted in the
		// upload-pack command.
		assertEquals(Arrays.asList("alice@127.0.0.1:2222 git-upload-pack '/srv/repo.git'"), connections);
	}

	/** A connection that ends in the middle of an output frame ends git's command; it does not hang. */
	@Test
	void gitEndsWhenTheConnectionEndsInsideAFrame() throws Exception {
		cutFrame = true;
		SshProvider transport = transport(true);
		// The 60-second limit turns a hang into a failure instead of blocking the whole run.
		GitCommandRunner runner = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new GitCommandFactory(new File("git"), transport)
				.newRunner(temp, Arrays.asList("ls-remote", "ssh://alice@127.0.0.1:2222/srv/repo.git")));

		// Any nonzero exit code passes; its value is not checked.
		assertNotEquals(0, runner.getExitCode());
	}

	/** The Host lines of ~/.ssh/config match the host by their patterns, whatever its case. */
	@Test
	void sshConfigGivesTheIdentityFileOfTheMatchingHost() throws Exception {
		File config = new File(temp, "config");
		Files.write(config.toPath(), "Host other.org\n  IdentityFile /keys/other\nHost *.Example.org\n  IdentityFile /keys/example\n".getBytes());
		// Reflection builds a registry over this config file rather than the user's own.
		java.lang.reflect.Constructor<SshOptionsRegistry> registry = SshOptionsRegistry.class.getDeclaredConstructor(File.class);
		registry.setAccessible(true);

		// Only "*.Example.org" matches this host; "other.org" does not.
		SshOptions options = registry.newInstance(config).getOptions("alice", "git.example.org", Integer.valueOf(22));

		assertEquals(new File("/keys/example"), options.getPrivateKeyFile());
	}

	@Test
	void theSystemClientIsUsedWhenChosen() throws Exception {
		ExtensionProcess process = transport(false).open("ssh://alice@127.0.0.1:2222/srv/repo.git");
		Map environment = process.getEnvironment();

		// A missing GIT_SSH reads as "null" here and passes.
		assertFalse(String.valueOf(environment.get("GIT_SSH")).contains("sdsshmain"), environment.toString());
		assertNull(environment.get("GIT_SSH_VARIANT"));
	}

	@Test
	void gitsSshOptionsAreSkippedAndOtherArgumentsRefused() {
		// "-o" and its value are skipped, "-p" gives the port, and the last two arguments are the
		// target and the command.
		SshArguments arguments = SdSshMain.parseArguments(new String[] { "-o", "SendEnv=GIT_PROTOCOL", "-p", "2222", "alice@host", "git-receive-pack 'r'" });

		assertEquals("alice@host 2222 git-receive-pack 'r'", arguments.userAtHost + " " + arguments.port + " " + arguments.command);
		// An option git does not pass here, such as "-4", makes parsing return null.
		assertNull(SdSshMain.parseArguments(new String[] { "-4", "alice@host", "git-upload-pack 'r'" }));
	}
}
