package com.miratra.hgapp.file.state.transport;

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
import norterex.ServiceContext;
import norterex.TaskExecutor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The HTTP helper of hg, run with the system properties of its launcher, getting and rejecting
 * credentials through the command server of the running program on 127.0.0.1.
 */
class ShHttpMainTest {

	@TempDir
	File temp;

	@Test
	void getsCredentialsForTheUrlWithoutQueryAndRejectsThem() throws Exception {
		final List<String> asked = new ArrayList<String>();
		// Port 0 takes any free port, bound to loopback only; the helper learns it through
		// -Dnorterex.port.
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		TaskExecutor executor = new TaskExecutor();
		CommandServer.launch(socket, new ServiceContext(null, null, null, null, null, null, null, new Identity() {
			public MergeOutput askCredentials(long requestId, String url, String user) {
				asked.add(requestId + " " + url + " " + user);
				return new MergeOutput("bob", "s3cret");
			}

			public void invalidateCredentials(String url) {
				asked.add("invalidate " + url);
			}
		}, executor, null), executor);
		try {
			// The 42 is the -Dnorterex.id the helper was started with. The URL reaches
			// askCredentials without its query string, with a null user, and the answer is printed
			// as the user line, then the password line.
			assertEquals("0 bob\ns3cret\n", run(socket, "get", "https://example.org/hg?cmd=capabilities"));
			// "fail" reports the URL, again without its query, as invalid and prints nothing.
			assertEquals("0 ", run(socket, "fail", "https://example.org/hg?cmd=capabilities"));
			// Any other verb exits with 2 and calls neither method, so the list at the end has two
			// entries.
			assertEquals("2 ", run(socket, "put", "https://example.org/hg"));
		} finally {
			socket.close();
		}
		assertEquals(Arrays.asList("42 https://example.org/hg null", "invalidate https://example.org/hg"), asked);
	}

	/**
	 * Gives the exit code and what the helper printed.
	 */
	private String run(ServerSocket socket, String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dnorterex.port=" + socket.getLocalPort(), "-Dnorterex.id=42",
				"-Dnorterex.tempDir=" + temp, ShHttpMain.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Standard output is read to its end before waitFor, so a helper that fills the pipe
		// cannot block. Standard error goes to the test's own.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return process.waitFor() + " " + out;
	}
}
