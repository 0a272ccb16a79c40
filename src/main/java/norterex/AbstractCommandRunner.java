package norterex;

import java.io.File;
import java.util.List;

/**
 * An abstract command runner.
 */
public abstract class AbstractCommandRunner {

    private final GitCommandFactory executor;
    private final File workingDirectory;
    private String lastOutput;
    private String lastError;
    private int lastExitCode;

    public AbstractCommandRunner(GitCommandFactory executor, File workingDirectory) {
        this.executor = executor;
        this.workingDirectory = workingDirectory;
    }

    protected abstract String getToolName();

    protected abstract GitCommandLine prepareRequest(GitCommandLine incomingRequest);

    /**
     * Returns the last recorded output.
     * @return The output
     */
    public String getLastOutput() {
        return lastOutput;
    }

    /**
     * Runs the command and throws a CodedException when the exit code is nonzero.
     */
    public int execute() throws CodedException {
        return execute(true);
    }

    public int execute(boolean throwOnError) {
        // Clears the last output, error and exit code first, so a failure before the process
        // returns leaves empty strings and -1 behind.
        reset();

        GitCommandLine request = createRequest();
        List arguments = request.getArguments();
        return runProcess(workingDirectory, arguments, throwOnError);
    }

    public void setLastOutput(String output) {
        // Empty or null output is stored but not logged.
        if (!(output == null) && output.length() > 0) {
            LogHolder.getLogger().logOutput(output);
        }

        this.lastOutput = output;
    }

    public void setLastError(String error) {
        if (!(error == null) && error.length() > 0) {
            LogHolder.getLogger().logError(error);
        }

        this.lastError = error;
    }

    public void setLastExitCode(int exitCode) {
        this.lastExitCode = exitCode;
    }

    protected GitCommandLine createRequest() {
        GitCommandLine commandLine = executor.newCommandLine();
        commandLine.setToolName(getToolName());
        return prepareRequest(commandLine);
    }

    private void reset() {
        setLastOutput("");
        setLastError("");
        setLastExitCode(-1);
    }

    /**
     * Records stdout, stderr and the exit code before deciding whether to throw, so callers can
     * read them even after an exception.
     */
    private int runProcess(File workingDirectory, List arguments, boolean throwOnError) {
        try {
            GitCommandRunner runner = executor.newRunner(workingDirectory, arguments);
            int exitCode = runner.getExitCode();
            String output = runner.getOutput();
            String error = runner.getError();
            
            setLastOutput(output);
            setLastError(error);
            setLastExitCode(exitCode);

            if (exitCode != 0 && throwOnError) {
                // Only the last line of stderr goes into the message; "a\nfatal: x" yields "Exit
                // code 128: fatal: x" for exit code 128.
                int pos = error.lastIndexOf('\n');
                String details;
                if (pos == -1) {
                    details = error;
                }
                else {
                    details = error.substring(pos).trim();
                }

                // CodedException carries the exit code so callers can branch on it without parsing
                // the message.
                throw new CodedException(exitCode, "Exit code " + exitCode + ": " + details);
            }

            return exitCode;
        }
        catch (Throwable throwable) {
            // Everything, including checked exceptions, is rethrown unchanged and undeclared.
            throw sneakyRethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable propagates as is.
        throw (T) thrown;
    }
}
