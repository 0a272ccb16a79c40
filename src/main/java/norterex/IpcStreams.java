package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * The stream side of the local socket between a helper program and the NorteRex that started it:
 * lines are sent one byte a character and ended by a line feed, as IpcLineReader reads them.
 */
public final class IpcStreams {

	private IpcStreams() {
	}

	/**
	 * Connects to the command port that the launching NorteRex listens on, on this machine.
	 */
	public static Socket connect(int port) throws IOException {
		// Connects through the IPv4 loopback literal, so no host name lookup takes place.
		return new Socket(InetAddress.getByName("127.0.0.1"), port);
	}

	public static void writeLine(String line, OutputStream out) throws IOException {
		final byte[] bytes = new byte[line.length() + 1];
		for (int i = 0; i < line.length(); i++) {
			// Only the low eight bits of each char are sent; for example, 'é' (0xE9) goes out as
			// the single byte 0xE9.
			bytes[i] = (byte)line.charAt(i);
		}
		bytes[line.length()] = '\n';
		// The whole line and its newline go out in one write. Nothing is flushed here.
		out.write(bytes);
	}

	/**
	 * Copies until the end of the input, flushing after each chunk so the peer sees the data at
	 * once.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		final byte[] buffer = new byte[8192];
		for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
			// A zero-length read is skipped rather than written and flushed.
			if (read > 0) {
				out.write(buffer, 0, read);
				out.flush();
			}
		}
	}
}
