package norterex;

import java.io.File;
import java.util.List;

/**
 * Brings the current branch up to date with its upstream by "git pull": with rebase the local
 * commits are rebased ("--rebase"), with fast-forward only nothing is merged ("--ff-only"), with
 * auto stash local changes are stashed around the pull ("--autostash"). A target other than HEAD
 * names the branch that is pulled into the current one.
 */
public class PullCommand extends AbstractCommandRunner {
    private final GitTarget target;
    private boolean rebase;
    private boolean fastForwardOnly;
    private boolean autoStash;

    public PullCommand(GitCommandFactory executor, File directory, GitTarget target) {
        super(executor, directory);
        this.target = target;
    }

    public PullCommand setRebase(boolean rebase) {
        this.rebase = rebase;
        return this;
    }

    public PullCommand setFastForwardOnly(boolean fastForwardOnly) {
        this.fastForwardOnly = fastForwardOnly;
        return this;
    }

    public PullCommand setAutoStash(boolean autoStash) {
        this.autoStash = autoStash;
        return this;
    }

    @Override
    protected String getToolName() {
        return "pull";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        // Options are added before the repository argument, as git pull expects.
        List arguments = request.getArguments();
        if (rebase) {
            arguments.add("--rebase");
        }
        if (fastForwardOnly) {
            arguments.add("--ff-only");
        }
        if (autoStash) {
            arguments.add("--autostash");
        }
        // HEAD pulls the upstream of the current branch, which is what git does without arguments.
        if (target != null && (target.isLocal() || !RefName.HEAD.equals(target.getSvnUrl()))) {
            // "." pulls from the local repository itself. For example, spec "feature" with rebase
            // gives "git pull --rebase . feature".
            arguments.add(".");
            arguments.add(target.getSpec());
        }
        return request;
    }
}
