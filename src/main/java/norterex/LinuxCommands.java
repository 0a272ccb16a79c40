package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinuxCommands {
	public static void openFile(File file, ProcessListener l) throws IOException {
		if (file == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (l == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		List commandLine = new ArrayList();
		// Relies on xdg-open being on the PATH.
		commandLine.add("xdg-open");
		commandLine.add(file.getAbsolutePath());

		execute(commandLine, l);
	}

	public static void sendEmail(String to, String subject, String body, File attachment, ProcessListener l)
			throws IOException {
		if (to == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (l == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}

		List commandLine = new ArrayList();
		commandLine.add("xdg-email");

		if ((subject != null) && (subject.length() > 0)) {
			commandLine.add("--subject");
			commandLine.add(subject);
		}

		if ((body != null) && (body.length() > 0)) {
			commandLine.add("--body");
			commandLine.add(body);
		}

		if (attachment != null && attachment.toString().length() > 0) {
			commandLine.add("--attach");
			commandLine.add(attachment.getAbsolutePath());
		}

		// The recipient goes last, after all options.
		commandLine.add(to);


		execute(commandLine, l);
	}

	private static void execute(List commandLine, ProcessListener listener) throws IOException {
		if (commandLine == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		if (listener == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		LOG.info(describeCommand(commandLine));

		ProcessBuilder builder = new ProcessBuilder(commandLine);
		Process process = builder.start();
		// The process is not waited for; its output is handed to the listener.
		StreamEater.start(process, listener);
	}

	private static String describeCommand(List commandLine) {
		StringBuilder sb = new StringBuilder();
		sb.append("executing ");

		boolean rest = false;
		for (Iterator it = commandLine.iterator(); it.hasNext();) {
			String str = (String) it.next();

			if (rest) {
				sb.append("\n  ");
			}

			sb.append(str);
			rest = true;
		}

		return sb.toString();
	}

	private static final LogSink LOG = LogManager.getLogSink("q.linux.commands");
}
