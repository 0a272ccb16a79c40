package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves one request from a local client: a command line, then command-specific input, then
 * response lines ended by an empty line. The socket is closed in every case.
 */
final class CommandConnection extends BackgroundTask {
	private static final LogSink logger = LogManager.getLogSink("norterex.server");
	private final Socket socket;
	final ServiceContext handler;

	public CommandConnection(@NotNull Socket socket, @NotNull ServiceContext handler) {
		super();
		this.socket = socket;
		this.handler = handler;
	}

	@Override
	protected void handleConnection() {
		try {
			InputStream input = this.socket.getInputStream();

			try {
				// Ssh, credential, ping and exit read their own fixed fields. All other commands
				// take a parameter list.
				String command = IpcLineReader.readLine(input);
				logger.info("received command: " + command);
				String argument;
				if ("ssh".equals(command)) {
					argument = IpcLineReader.readLine(input);
					int port = IpcLineReader.readInt(input);
					String secondArgument = IpcLineReader.readLine(input);
					String thirdArgument = IpcLineReader.readLine(input);
					long requestId = IpcLineReader.readLong(input);
					// The ssh handler gets both raw socket streams and runs the exchange itself.
					this.handler.getSshTransport().handle(requestId, argument, port, secondArgument, thirdArgument, input, this.socket.getOutputStream());
					this.drainInput(input);
				} else if ("get-http-credentials".equals(command)) {
					long requestId = IpcLineReader.readLong(input);
					argument = StringUtil.trimToNull(IpcLineReader.readLine(input));
					String secondArgument = StringUtil.trimToNull(IpcLineReader.readLine(input));
					MergeOutput credentials = this.handler.getIdentity().askCredentials(requestId, argument, secondArgument);
					// Null credentials mean the request was cancelled, so the reply is "Cancelled"
					// instead of "ok".
					if (credentials == null) {
						this.writeResponse(Arrays.asList("Cancelled"));
					} else {
						// The reply is three lines: ok, then the pair's left and right values.
						this.writeResponse(Arrays.asList("ok", (String) credentials.getLeft(), (String) credentials.getRight()), false);
					}

					this.drainInput(input);
				} else if ("invalidate-http-credentials".equals(command)) {
					argument = StringUtil.trimToNull(IpcLineReader.readLine(input));
					this.handler.getIdentity().invalidateCredentials(argument);
					this.writeResponse(Collections.singletonList("ok"));
					this.drainInput(input);
				} else if ("ping".equals(command)) {
					this.writeResponse(Collections.singletonList("ok"));
					this.drainInput(input);
				} else if ("exit".equals(command)) {
					// "ok" is written before the exit task is queued, so the client gets its reply
					// first.
					this.writeResponse(Collections.singletonList("ok"));
					Fonts.asyncExec(new ExitCommandTask(this));
					this.drainInput(input);
				} else {
					List params = new ArrayList();

					String line;
					try {
						BufferedReader reader = new BufferedReader(new InputStreamReader(input));

						// Parameters are read one per line until an empty line or end of stream.
						// Each one is unescaped.
						for (line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
							if (logger.isTraceEnabled()) {
								logger.trace("In: " + line);
							}

							params.add(PropertyEscaper.unescape(line));
						}
					} catch (IOException e) {
						logger.info("Unexpected end of socket input during params reading.");
						this.drainInput(input);
						return;
					}

					FrameOpener frameOpener = this.handler.getSettings();
					if ("log".equals(command)) {
						this.writeResponse(Collections.singletonList("ok"));
						// Any number of parameters other than exactly one opens the default frame
						// instead of a log.
						if (params.size() != 1) {
							Fonts.asyncExec(new OpenFrameTask(this, null, frameOpener));
						} else {
							File file = new File((String) params.get(0));
							TaskSubmitter submitter = new TaskSubmitter(this.handler.getExecutor());
							Fonts.asyncExec(new OpenLogTask(this, file, submitter));
						}

						this.drainInput(input);
					} else if ("blame".equals(command)) {
						this.writeResponse(Collections.singletonList("ok"));
						if (params.size() != 1) {
							Fonts.asyncExec(new OpenFrameTask(this, null, frameOpener));
						} else {
							File file = new File((String) params.get(0));
							File workTree = LocalGitRepository.findValidWorkTree(file, FS.DETECTED);
							// Outside a Git work tree the default frame opens, and the return
							// closes the socket through finally without draining.
							if (workTree == null) {
								Fonts.asyncExec(new OpenFrameTask(this, null, frameOpener));
								return;
							}

							BlameSource blameSource = new BlameSource(new CacheDir(workTree), Guard.requireNonNull(PathUtils.relativizeFile(workTree, file)));
							TaskSubmitter submitter = new TaskSubmitter(this.handler.getExecutor());
							Fonts.asyncExec(new BlameTask(this, blameSource, submitter));
						}

						this.drainInput(input);
					} else if ("open-frame".equals(command)) {
						this.writeResponse(Collections.singletonList("ok"));
						CloneHolder frame = this.openFrameFor(params);
						Fonts.asyncExec(new OpenFrameTask(this, frame, frameOpener));
						this.drainInput(input);
					} else {
						// Unknown commands get no response, and the socket is just closed.
						logger.warn("Ignoring unknown command '" + command + "'.");
					}
				}
			} finally {
				FileUtils.closeQuietly(this.socket);
			}
		} catch (IOException e) {
			logger.warn("error processing command", e);
		}

	}

	/**
	 * Blocks for one more byte or end of stream, so the socket stays open until the client sends
	 * more or closes its side.
	 */
	private void drainInput(InputStream input) {
		try {
			input.read();
		} catch (IOException ignored) {
		}

	}

	private void writeResponse(@Nullable List<String> lines) throws IOException {
		writeResponse(lines, true);
	}

	// Credential values are never written to the trace log.
	private void writeResponse(@Nullable List<String> lines, boolean traceValues) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(this.socket.getOutputStream(), "UTF-8");

		try {
			if (lines != null) {
				Iterator iterator = lines.iterator();

				while (iterator.hasNext()) {
					String line = (String) iterator.next();
					if (traceValues && logger.isTraceEnabled()) {
						logger.trace("Out: " + line);
					}

					writer.write(line);
					writer.write("\n");
				}
			}

			// The empty line ends the response, even when lines is null or empty.
			writer.write("\n");
		} finally {
			// The writer is flushed but not closed: closing it would close the socket's stream,
			// and handleConnection closes the socket.
			writer.flush();
		}

	}

	@Nullable
	private CloneHolder openFrameFor(List<String> params) {
		// No parameter gives null, which makes OpenFrameTask open the default frame.
		return params.isEmpty() ? null : PreferencesStore.findOrLoadRoot(this.handler.getRefs(), new File(params.get(0)), this.handler.getIndex());
	}
}
