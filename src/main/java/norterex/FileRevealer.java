package norterex;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class FileRevealer {
	/**
	 * Falls back to a platform default only when the "reveal.commandLine" property is unset.
	 */
	@NotNull private static final LogSink log = LogManager.getLogSink("sc.application.revealInFinder");

	@NotNull private final ProcessListener executor;
	@Nullable private final String commandLine;
	@NotNull private final String displayName;

	protected abstract void onFailure(@NotNull IOException aError, @NotNull File aFile);

	protected FileRevealer(@NotNull ProcessListener aErrorListener) {
		executor = aErrorListener;

		String command = SystemProperties.getProperty("reveal.commandLine");
		String displayName = "file manager";
		// On other platforms commandLine stays null and isAvailable() returns false.
		if (command == null) {
			if (Platform.isWindows()) {
				command = "explorer.exe /select, ${filePath}";
				displayName = "Windows Explorer";
			}
			else if (Platform.isMac()) {
				command = "/usr/bin/open --reveal ${filePath}";
				displayName = "Finder";
			} else if (Platform.isLinux()) {
				command = "nautilus ${fileUri}";
				displayName = "Nautilus";
			}
		}

		this.commandLine = command;
		this.displayName = displayName;
	}

	public final void reveal(@NotNull File aFile) {
		// Callers must check isAvailable() first.
		Guard.requireNonNull(commandLine);

		final String filePath = aFile.getAbsolutePath();

		final String[] args;
		try {
			// ${filePath} expands to the absolute path and ${fileUri} to an ASCII file URI.
			final VariableTokenizer tokenizer = new VariableTokenizer();
			tokenizer.addVariable("filePath", filePath);
			tokenizer.addVariable("fileUri", aFile.toURI().toASCIIString());
			args = tokenizer.splitToArray(commandLine);
		}
		catch(ParseException parseError) {
			log.error("Error parsing command line: " + commandLine);
			onCommandError(commandLine, aFile);
			return;
		}

		final StringBuilder commandLineWithoutPrintingAnExtraBlankLine = new StringBuilder();
		commandLineWithoutPrintingAnExtraBlankLine.append("Executing command:");
		for (final String argument : args) {
			commandLineWithoutPrintingAnExtraBlankLine.append("\n").append(argument);
		}
		log.info(commandLineWithoutPrintingAnExtraBlankLine.toString());

		try {
			// The process is not waited for; only its start failing reaches onFailure.
			final Process process = Runtime.getRuntime().exec(args);
			// The process streams are emptied in separate threads:
			StreamEater.start(process, executor);
		} catch (IOException e) {
			log.error("Error revealing '" + filePath + "'", e);
			onFailure(e, aFile);
		}
	}

	/**
	 * False when neither the property nor a known platform supplied a command.
	 */
	public boolean isAvailable() {
		return commandLine != null;
	}

	public String getDisplayName() {
		return displayName;
	}

	@SuppressWarnings("UnusedParameters")
	protected void onCommandError(String aCommandLine, File aFile) {
		// STUB
	}
}
