package norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Creates the command objects that GitRepositoryOperations runs, and the runner that starts the
 * git executable for them.
 */
public class GitCommandFactory {
    private final File executable;

    public GitCommandFactory(File executable) {
        this.executable = executable;
    }

    public File getExecutable() {
        return executable;
    }

    public GitCommandLine newCommandLine() {
        return new GitCommandLine();
    }

    public GitCommandRunner newRunner(File workingDirectory, List arguments) throws IOException, InterruptedException {
        return new GitCommandRunner(executable, workingDirectory, arguments);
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
