package norterex;

import java.io.File;
import java.util.List;

/**
 * Reads the tree of the target into the index with "git read-tree"; unless no checkout is set the
 * working tree is updated to it as well ("--reset -u").
 */
public class CloneCommand extends AbstractCommandRunner {
    private final GitTarget target;
    private boolean noCheckout;

    public CloneCommand(GitCommandFactory executor, File directory, GitTarget target) {
        super(executor, directory);
        this.target = target;
    }

    public CloneCommand setNoCheckout(boolean noCheckout) {
        this.noCheckout = noCheckout;
        return this;
    }

    @Override
    protected String getToolName() {
        return "read-tree";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        // With --reset, index entries that conflict with the tree are discarded, and -u updates
        // the working tree to match. Without them, only the index is read.
        if (!noCheckout) {
            arguments.add("--reset");
            arguments.add("-u");
        }
        // The tree-ish comes last, after the options.
        arguments.add(target.getTreeish());
        return request;
    }
}
