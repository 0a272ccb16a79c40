package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one request to the CommandServer of a running instance on this machine and returns the
 * lines it answers. A request is the command on its first line, the number of arguments on the
 * second, then one argument a line; the server answers with lines and closes the connection.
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
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		try {
			socket.setSoTimeout(TIMEOUT_MS);
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			PrintWriter writer = new PrintWriter(out);
			writer.println(command);
			writer.println(arguments.length);
			for (String argument : arguments) {
				// Line breaks would split an argument, so they are sent as spaces.
				writer.println(argument.replace('\n', ' ').replace('\r', ' '));
			}
			writer.flush();
			socket.shutdownOutput();

			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			List response = new ArrayList();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				response.add(line);
			}
			return response;
		} finally {
			socket.close();
		}
	}
}
