package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one request to the CommandServer of a running instance on this machine and returns the
 * lines it answers, as CommandConnection reads and writes them: the command on the first line,
 * then one escaped argument a line and an empty line; the answer is lines up to an empty line.
 */
final class CommandClient {
	/** How long a request may wait for the running instance, in milliseconds. */
	private static final int TIMEOUT_MS = 10000;

	private CommandClient() {
	}

	public static List send(int port, String command, String argument) throws IOException {
		return send(port, command, new String[] {argument});
	}

	public static List send(int port, String command, String[] arguments) throws IOException {
		// Connects only to the loopback address, so only an instance on this machine is reached.
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		try {
			// A read that waits longer than TIMEOUT_MS throws SocketTimeoutException; the finally
			// block still closes the socket.
			socket.setSoTimeout(TIMEOUT_MS);
			// The server reads the arguments with the platform charset, as this side writes them.
			Writer writer = new OutputStreamWriter(socket.getOutputStream(), Charset.defaultCharset());
			writer.write(command);
			writer.write("\n");
			for (String argument : arguments) {
				writer.write(PropertyEscaper.escape(argument, false));
				writer.write("\n");
			}
			writer.write("\n");
			writer.flush();
			// Shutting down the output ends the request stream after the empty line; the socket
			// stays open for reading the answer.
			socket.shutdownOutput();

			// The answer is decoded as UTF-8, whatever the platform charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			List response = new ArrayList();
			// An empty line or the end of the stream ends the answer, so an answer line cannot
			// itself be empty.
			for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
				response.add(line);
			}
			return response;
		} finally {
			socket.close();
		}
	}
}
