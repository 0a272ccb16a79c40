package norterex;

import java.io.File;
import java.util.List;

/**
 * Sets the assume-unchanged and skip-worktree flags of a file's index entry with "git
 * update-index"; it runs in the directory of the file.
 */
public class ShowCommand extends AbstractCommandRunner {
    private final File file;
    private boolean assumeUnchanged;
    private boolean skipWorktree;

    public ShowCommand(GitCommandFactory executor, File file) {
        // Runs in the file's parent directory, so only the bare file name is passed, relative to
        // that directory.
        super(executor, file.getParentFile());
        this.file = file;
    }

    public ShowCommand setAssumeUnchanged(boolean assumeUnchanged) {
        this.assumeUnchanged = assumeUnchanged;
        return this;
    }

    public ShowCommand setSkipWorktree(boolean skipWorktree) {
        this.skipWorktree = skipWorktree;
        return this;
    }

    @Override
    protected String getToolName() {
        return "update-index";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        // Both flags are always written, so a false value actively clears a flag rather than
        // leaving it unchanged.
        arguments.add(assumeUnchanged ? "--assume-unchanged" : "--no-assume-unchanged");
        arguments.add(skipWorktree ? "--skip-worktree" : "--no-skip-worktree");
        // The separator stops a file name that starts with a dash from being read as an option.
        arguments.add("--");
        arguments.add(file.getName());
        return request;
    }
}
