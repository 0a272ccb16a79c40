package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;

/**
 * Writes a launcher script into the temporary folder that starts a helper main class of this
 * program in a new JVM, and points the child process at it through the environment that the
 * subclass builds from the script's path. The helper connects back to the given local port and
 * tells its launcher id; the name, such as the remote address that the process works with, reaches
 * the helper as its prompt. dispose deletes the script.
 */
public abstract class ScriptLauncher implements ProcessLaunchHook
{
	/**
	 * Ids start at 1 and are never shared within one JVM run, even when launchers are built on
	 * several threads.
	 */
	private static final AtomicLong nextLauncherId = new AtomicLong(1);

	private final long launcherId;
	private final File scriptFile;

	protected ScriptLauncher(@NotNull String name, File tmpDir, int port, @NotNull ProcessListener listener, @NotNull Class mainClass)
			throws OperationCancelledException, LaunchException
	{
		this.launcherId = nextLauncherId.getAndIncrement();
		// The file name starts with the lower-cased simple class name, so a main class SshHelper
		// gives a script such as "sshhelper-1234.sh".
		this.scriptFile = createScript(mainClass.getSimpleName().toLowerCase(), tmpDir, listener, new JavaMainWriter(mainClass, port, launcherId, tmpDir, name));
	}

	public final long getLauncherId()
	{
		return launcherId;
	}

	/**
	 * The environment that makes the child process run the script, for example GIT_SSH.
	 */
	protected abstract Map createEnvironment(String scriptPath);

	/**
	 * Called by dispose after the script is deleted.
	 */
	protected void onDispose(@NotNull DisposeContext context)
	{
	}

	@NotNull
	public final Map getEnvironment()
	{
		// The path is absolute because the child process may run in another working folder.
		return createEnvironment(scriptFile.getAbsolutePath());
	}

	public void adjustCommand(List list, @NotNull LaunchContext context)
	{
	}

	public void release()
	{
	}

	public final void dispose(@NotNull DisposeContext context)
	{
		// A script that is still in use by a running process may not be deleted; the next run
		// uses another name.
		if (!scriptFile.delete()) {
			// deleteOnExit removes the script when this JVM exits normally.
			scriptFile.deleteOnExit();
		}
		// Runs whether or not the script could be deleted right away.
		onDispose(context);
	}

	/**
	 * Creates an executable script in the folder whose content the writer puts there.
	 */
	@NotNull
	public static File createScript(@NotNull String name, File tmpDir, @NotNull ProcessListener listener, @NotNull FileContentWriter writer)
			throws OperationCancelledException, LaunchException
	{
		final File file;
		try {
			// createTempFile needs a prefix of at least three characters, so name must have two or
			// more. A null tmpDir means the system's temporary folder.
			file = File.createTempFile(name + "-", Platform.isWindows() ? ".bat" : ".sh", tmpDir);
		}
		catch (IOException e) {
			throw new LaunchException("Could not create the " + name + " launcher script in " + tmpDir, e);
		}
		// The writer may throw LaunchException; the file then stays behind.
		writer.write(file);
		// The script is made executable for its owner only.
		if (!file.setExecutable(true, true)) {
			throw new LaunchException("Could not make " + file.getAbsolutePath() + " executable", null);
		}
		return file;
	}

	/**
	 * Creates a script that runs the given command and parameters, followed by the arguments
	 * that the script itself gets.
	 */
	@NotNull
	public static File createCommandScript(@NotNull String name, File tmpDir, @NotNull ProcessListener listener, @NotNull List<String> parameters)
			throws OperationCancelledException, LaunchException
	{
		final StringBuilder command = new StringBuilder();
		for (String parameter : parameters) {
			// The trailing space keeps the last parameter apart from the arguments that the script
			// appends.
			command.append(quote(parameter)).append(' ');
		}
		return createScript(name, tmpDir, listener, new ScriptTextWriter(command.toString()));
	}

	private static String quote(String value)
	{
		if (Platform.isWindows()) {
			// Doubling % stops cmd from expanding variables, and doubling quotes keeps them
			// literal, so a%b"c becomes "a%%b""c".
			return '"' + value.replace("%", "%%").replace("\"", "\"\"") + '"';
		}
		// Each ' closes the quoting, adds an escaped quote and reopens it, so it's becomes
		// 'it'\''s'.
		return '\'' + value.replace("'", "'\\''") + '\'';
	}

	/**
	 * Writes "command args..." as a script, with the script's own arguments appended.
	 */
	private static class ScriptTextWriter implements FileContentWriter
	{
		private final String command;

		ScriptTextWriter(String command)
		{
			this.command = command;
		}

		/**
		 * SneakyThrows lets the checked LaunchException leave write without being wrapped.
		 */
		@SneakyThrows
		public void write(@NotNull File dest)
		{
			// %* and "$@" pass on the script's own arguments. exec replaces the shell with the
			// command. The batch file uses CRLF line ends.
			final String text = Platform.isWindows()
					? "@echo off\r\n" + command + "%*\r\n"
					: "#!/bin/sh\nexec " + command + "\"$@\"\n";
			try {
				// UTF-8 is written whatever the platform's default encoding is.
				Writer out = new OutputStreamWriter(new FileOutputStream(dest), "UTF-8");
				try {
					out.write(text);
				}
				finally {
					out.close();
				}
			}
			catch (IOException e) {
				throw new LaunchException("Could not write " + dest.getAbsolutePath(), e);
			}
		}
	}

	/**
	 * Runs the main class with this JVM and class path, telling it the port, the launcher id,
	 * the temporary folder and the prompt as system properties.
	 */
	private static final class JavaMainWriter extends ScriptTextWriter
	{
		JavaMainWriter(Class mainClass, int port, long launcherId, File tmpDir, String prompt)
		{
			// Starts the java binary of the running JVM. The main class name is left unquoted, and
			// the trailing space comes before the arguments appended later.
			super(quote(System.getProperty("java.home") + File.separator + "bin" + File.separator + (Platform.isWindows() ? "java.exe" : "java"))
					+ " -cp " + quote(absoluteClassPath())
					+ " " + quote("-Dnorterex.port=" + port)
					+ " " + quote("-Dnorterex.id=" + launcherId)
					+ " " + quote("-Dnorterex.tempDir=" + tmpDir)
					+ " " + quote("-Dnorterex.prompt=" + prompt)
					+ " " + mainClass.getName() + " ");
		}

		/**
		 * This program's class path with each entry made absolute, as git or hg runs the script
		 * in another working folder.
		 */
		private static String absoluteClassPath()
		{
			final StringBuilder classPath = new StringBuilder();
			// An empty class path splits into one empty entry, which resolves to the current
			// folder.
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				// Separators go only between entries, so the result never starts or ends with one.
				if (classPath.length() > 0) {
					classPath.append(File.pathSeparatorChar);
				}
				classPath.append(new File(entry).getAbsolutePath());
			}
			return classPath.toString();
		}
	}
}
