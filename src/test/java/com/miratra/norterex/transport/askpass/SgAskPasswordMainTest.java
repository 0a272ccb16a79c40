package com.miratra.norterex.transport.askpass;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.CommandServer;
import norterex.Identity;
import norterex.MergeOutput;
import norterex.PromptRegistry;
import norterex.ServiceContext;
import norterex.TaskExecutor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The GIT_ASKPASS helper, run as git runs it, asking the command server of the running program
 * on 127.0.0.1 for the user name or the password of the remote it was launched for.
 */
class SgAskPasswordMainTest {

	@TempDir
	File temp;

	private ServerSocket socket;
	private final List<String> asked = new ArrayList<String>();

	@AfterEach
	void stopServer() throws Exception {
		// Each test sets the socket through startServer before anything else.
		socket.close();
	}

	@Test
	void answersGitsPromptsWithTheUserNameOrThePassword() throws Exception {
		startServer(new Identity() {
			public MergeOutput askCredentials(long requestId, String url, String user) {
				asked.add(requestId + " " + url + " " + user);
				return new MergeOutput("bob", "s3cret");
			}

			public void invalidateCredentials(String url) {
				asked.add("invalidate " + url);
			}
		});

		// The URL asked for is the one from -Dnorterex.prompt, not the one in git's prompt text.
		// The user is taken from the prompt, and only the password is printed.
		assertEquals("0 s3cret\n", run(7, "Password for 'https://bob@example.org': "));
		// A prompt without a user asks with a null user and prints only the user name.
		assertEquals("0 bob\n", run(8, "Username for 'https://example.org': "));
		assertEquals(Arrays.asList("7 https://example.org/repo.git bob", "8 https://example.org/repo.git null"), asked);
	}

	@Test
	void aPromptThatNobodyRegisteredIsDeclined() throws Exception {
		// A registry with nothing registered cannot answer, so the helper exits with 1 and prints
		// nothing.
		startServer(new PromptRegistry());

		assertEquals("1 ", run(9, "Password for 'https://bob@example.org': "));
	}

	private void startServer(Identity identity) throws Exception {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		TaskExecutor executor = new TaskExecutor();
		CommandServer.launch(socket, new ServiceContext(null, null, null, null, null, null, null, identity, executor, null), executor);
	}

	/**
	 * Runs the helper with the system properties that its launcher script sets; gives the exit
	 * code and what it printed.
	 */
	private String run(long id, String gitPrompt) throws Exception {
		// The same JVM and class path as the test, with the system properties of the launcher
		// script.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dnorterex.port=" + socket.getLocalPort(), "-Dnorterex.id=" + id, "-Dnorterex.tempDir=" + temp,
				"-Dnorterex.prompt=https://example.org/repo.git", SgAskPasswordMain.class.getName(), gitPrompt)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor() + " " + out;
	}
}
