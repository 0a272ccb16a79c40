package norterex;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;

/**
 * Creates the command objects that GitRepositoryOperations runs, and the runner that starts the
 * git executable for them.
 */
public class GitCommandFactory {
    /**
     * The git commands that reach a remote repository: they run with the helper programs of the
     * transport (GIT_SSH, GIT_ASKPASS) in their environment.
     */
    private static final Set REMOTE_COMMANDS = new HashSet(Arrays.asList("fetch", "pull", "push", "ls-remote", "clone"));

    private final File executable;
    private final SshProvider transport;

    public GitCommandFactory(File executable) {
        this(executable, null);
    }

    /**
     * With a transport, each remote command runs with the environment that the transport opens
     * for its remote, and the transport is cleaned up once git has ended.
     */
    public GitCommandFactory(File executable, SshProvider transport) {
        this.executable = executable;
        this.transport = transport;
    }

    public File getExecutable() {
        return executable;
    }

    public GitCommandLine newCommandLine() {
        return new GitCommandLine();
    }

    public GitCommandRunner newRunner(File workingDirectory, List arguments) throws IOException, InterruptedException {
        // Commands run directly without a transport, with no arguments, or when the first argument
        // is not a remote command.
        if (transport == null || arguments.isEmpty() || !REMOTE_COMMANDS.contains(arguments.get(0))) {
            return new GitCommandRunner(executable, workingDirectory, arguments);
        }
        // A transport process is opened per remote command, for the address that the command
        // names.
        final ExtensionProcess process = transport.open(remoteAddress(workingDirectory, arguments));
        process.start();
        // Stays a failure if running git throws, so cleanup reports a failure then.
        ExecutionStatus status = ExecutionStatus.failure;
        try {
            final GitCommandRunner runner = new GitCommandRunner(executable, workingDirectory, arguments, process.getEnvironment());
            // Only this text in git's error output counts as an authentication failure; any other
            // nonzero exit is a plain failure.
            status = runner.getExitCode() == 0 ? ExecutionStatus.success
                : runner.getError().contains("Authentication failed") ? ExecutionStatus.failure_authentication : ExecutionStatus.failure;
            return runner;
        }
        finally {
            // Copied into a final local so the lambda can capture it.
            final ExecutionStatus result = status;
            // Runs after git has ended, whether it succeeded or threw.
            process.cleanup(() -> result);
        }
    }

    /**
     * The remote that the command names by its first operand, a remote's name standing for the URL
     * that the repository configures for it; empty where the command names none (git takes the
     * upstream).
     */
    private static String remoteAddress(File workingDirectory, List arguments) throws IOException {
        // Starts at 1 to skip the command name; options are skipped, e.g. fetch --prune origin
        // names origin.
        for (int i = 1; i < arguments.size(); i++) {
            final String operand = String.valueOf(arguments.get(i));
            if (!operand.startsWith("-")) {
                final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(workingDirectory);
                // Outside a repository the operand itself is taken as the address.
                if (builder.getGitDir() == null) {
                    return operand;
                }
                final Repository repository = builder.build();
                try {
                    final String url = repository.getConfig().getString("remote", operand, "url");
                    // A configured remote stands for its URL; an unknown name or a direct URL is
                    // returned unchanged.
                    return url != null ? url : operand;
                }
                finally {
                    repository.close();
                }
            }
        }
        // Only options, or no operand at all.
        return "";
    }

    public ConfigCommand newConfigCommand(File gitDir) {
        return new ConfigCommand(this, gitDir);
    }

    public InitCommand newInitCommand(File path) {
        return new InitCommand(this, path);
    }

    public CheckoutCommand newCheckoutCommand(File path, GitTarget ref) {
        return new CheckoutCommand(this, path, ref);
    }

    public StatusCommand newStatusCommand(File path) {
        return new StatusCommand(this, path);
    }

    public ResetCommand newResetCommand(File path) {
        return new ResetCommand(this, path);
    }

    public CloneCommand newCloneCommand(File path, GitTarget ref) {
        return new CloneCommand(this, path, ref);
    }

    public MergeCommand newMergeCommand(File gitDir) {
        return new MergeCommand(this, gitDir);
    }

    public ShowCommand newShowCommand(File path) {
        return new ShowCommand(this, path);
    }

    public TagCommand newTagCommand(File path) {
        return new TagCommand(this, path);
    }

    public AddCommand newAddCommand(File path) {
        return new AddCommand(this, path);
    }

    public PullCommand newPullCommand(File path, GitTarget ref) {
        return new PullCommand(this, path, ref);
    }
}
