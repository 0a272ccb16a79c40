package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One run of the git executable: starts it in the working directory with the arguments, waits for
 * it and keeps its exit code, standard output and standard error.
 */
public class GitCommandRunner {
    private final int exitCode;
    private final String output;
    private final String error;

    public GitCommandRunner(File executable, File workingDirectory, List arguments) throws IOException, InterruptedException {
        this(executable, workingDirectory, arguments, Collections.emptyMap());
    }

    /**
     * Runs git with the given variables added to its environment, such as GIT_SSH and GIT_ASKPASS
     * of the helper programs that a remote command needs.
     */
    public GitCommandRunner(File executable, File workingDirectory, List arguments, Map environment) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        // The executable path is element 0. The Output panel line below drops it and shows "git"
        // instead.
        command.add(executable.getPath());
        for (Object argument : arguments) {
            command.add(String.valueOf(argument));
        }

        ProcessBuilder builder = new ProcessBuilder(command);
        builder.directory(workingDirectory);
        // The given variables are added over the inherited environment and replace any of the same
        // name.
        builder.environment().putAll(environment);
        Process process = builder.start();
        // Git gets no input. Closing its standard input gives it end of file at once instead of
        // leaving it waiting.
        process.getOutputStream().close();
        // Standard error is read on its own thread so that neither pipe can fill up and block git.
        StreamReader errorReader = new StreamReader(process.getErrorStream());
        errorReader.start();
        // Standard output is read to its end on this thread before the exit code is awaited.
        this.output = readFully(process.getInputStream());
        this.exitCode = process.waitFor();
        // join makes the reader's text final before it is taken. A read failure leaves the
        // exception message as the error text.
        errorReader.join();
        this.error = errorReader.text;
        // The window whose work ran git shows the command in its Output panel.
        OutputPanel.command("git " + String.join(" ", command.subList(1, command.size())), output, error);
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getOutput() {
        return output;
    }

    public String getError() {
        return error;
    }

    private static String readFully(InputStream stream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int count; (count = stream.read(buffer)) != -1;) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            stream.close();
        }
        // Output is decoded as UTF-8 whatever the platform encoding is.
        return bytes.toString("UTF-8");
    }

    private static final class StreamReader extends Thread {
        private final InputStream stream;
        private volatile String text = "";

        StreamReader(InputStream stream) {
            super("git stderr reader");
            // As a daemon, the reader never keeps the JVM running on its own.
            setDaemon(true);
            this.stream = stream;
        }

        @Override
        public void run() {
            try {
                text = readFully(stream);
            } catch (IOException e) {
                text = e.getMessage();
            }
        }
    }
}
