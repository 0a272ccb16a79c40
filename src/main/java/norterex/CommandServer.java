package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Listens on a loopback port for commands from other launches. The port number is published in a
 * file in the settings directory.
 */
public final class CommandServer extends NamedThread {
	private final ServerSocket socket;
	private final ServiceContext handler;
	private final ProcessListener dispatcher;
	
	/**
	 * Returns true only if the running instance answered "ok". Returns false on I/O failure,
	 * including an unreadable port file.
	 */
	public static boolean openInRunningInstance(String path, AppDirectories directories, ViewMode mode) {
		// The running instance has a working directory of its own, so the path goes as an absolute one.
		path = path != null ? new File(path).getAbsolutePath() : null;
		try {
			int port = readPort(directories);
			if (mode == ViewMode.log && path != null) {
				return sendRequest(port, "log", path);
			}

			if (mode == ViewMode.blame && path != null) {
				return sendRequest(port, "blame", path);
			}

			// Log and blame need a path. Without one, open-frame is sent with no argument.
			return sendRequest(port, "open-frame", path != null ? new String[]{path} : new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static void sendExit(AppDirectories directories) {
		try {
			// If exit cannot be sent, a ping is tried, and any failure of that is ignored.
			CommandClient.send(readPort(directories), "exit", "");
		} catch (IOException e) {
			try {
				sendPing(directories);
			} catch (Exception ignored) {
			}
		}

	}

	public static File getLockFile(AppDirectories directories) {
		return new File(ensureDataDir(directories), "_lock_");
	}

	/**
	 * Returns null if another process holds the prelock or postlock. Otherwise returns the bound
	 * socket, with the port file written and the .lock taken.
	 */
	public static ServerSocket startServer(AppDirectories directories) throws IOException {
		LogSink logger = LogManager.getLogSink("norterex.server");
		File portFile = getPortFile(directories);
		ServerSocket serverSocket = createPortFile(portFile);
		if (serverSocket == null) {
			logger.warn("Couldn't create socket, probably another process is already running?");
			return null;
		} else {
			logger.info("Server is connected to " + serverSocket.getLocalPort() + ".");
			SingleInstanceLock.tryLock(new File(portFile.getPath() + ".lock"), false);
			return serverSocket;
		}
	}

	public static void launch(ServerSocket socket, ServiceContext handler, ProcessListener dispatcher) {
		(new CommandServer(socket, handler, dispatcher)).start();
	}

	private CommandServer(@NotNull ServerSocket socket, @NotNull ServiceContext handler, @NotNull ProcessListener dispatcher) {
		super("Command-Server");
		this.socket = socket;
		this.handler = handler;
		this.dispatcher = dispatcher;
	}

	@Override
	protected void acceptConnections() throws IOException {
		LogSink logger = LogManager.getLogSink("norterex.server");

		// The loop ends only by an exception from accept. Each connection goes to the dispatcher.
		while (true) {
			Socket connection = this.socket.accept();
			logger.debug("Accepted connection");
			this.dispatcher.submit(new CommandConnection(connection, this.handler));
		}
	}

	private static void sendPing(AppDirectories directories) {
		try {
			sendRequest(readPort(directories), "ping", "");
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static boolean sendRequest(int port, String command, String... arguments) throws IOException {
		List response = CommandClient.send(port, command, arguments);
		// Success means exactly one response line, and that line is "ok".
		return response.size() == 1 && ((String) response.get(0)).equals("ok");
	}

	// Tries the loopback ports upwards from the given one until one can be bound.
	private static ServerSocket bindLocalPort(int startPort) throws IOException {
		IOException firstError = null;

		for (int port = startPort; port < '\uffff'; ++port) {
			try {
				InetAddress address = InetAddress.getByName("127.0.0.1");
				return new ServerSocket(port, 50, address);
			} catch (IOException e) {
				// Only the first failure is kept, for the final message.
				if (firstError == null) {
					firstError = e;
				}
			}
		}

		Guard.requireNonNull(firstError);
		throw new IOException("Can't find free local port: " + firstError);
	}

	private static File ensureDataDir(AppDirectories directories) {
		File dir = directories.getSettingsDir();
		if (!dir.isDirectory()) {
			Guard.require(dir.mkdirs());
		}

		return dir;
	}

	private static int readPort(AppDirectories directories) throws IOException {
		File portFile = getPortFile(directories);
		BufferedReader reader = new BufferedReader(new FileReader(portFile));

		int port;
		try {
			// The first line holds the port as decimal text, as createPortFile writes it.
			port = Integer.parseInt(reader.readLine());
		} finally {
			reader.close();
		}

		return port;
	}

	private static File getPortFile(AppDirectories directories) {
		// On Windows the file name includes the host name; elsewhere it is just "port".
		return Platform.isWindows() ? new File(ensureDataDir(directories), HostNameCache.getHostName() + ".port") : new File(ensureDataDir(directories), "port");
	}

	/**
	 * The order is: bind a port, take the prelock, write the port, then take the postlock. Either
	 * lock failing returns null.
	 */
	private static ServerSocket createPortFile(File portFile) throws IOException {
		ServerSocket serverSocket = bindLocalPort(4332);
		if (!SingleInstanceLock.tryLock(new File(portFile.getPath() + ".prelock"), false)) {
			return null;
		} else {
			PrintWriter writer = new PrintWriter(new FileWriter(portFile));

			try {
				writer.println(serverSocket.getLocalPort());
			} finally {
				writer.close();
			}

			return !SingleInstanceLock.tryLock(new File(portFile.getPath() + ".postlock"), false) ? null : serverSocket;
		}
	}
	
}
