package norterex;

import java.io.File;
import java.util.List;

/**
 * Creates a repository with "git init", or, once a branch is given, points that branch at the
 * commit (or the reference) with "git checkout -B", or with "git branch -f" when no checkout is
 * wanted.
 */
public class InitCommand extends AbstractCommandRunner {
    private boolean quiet;
    private boolean bare;
    private boolean noCheckout;
    private GitTarget branch;
    private GitTarget commit;
    private GitTarget reference;

    public InitCommand(GitCommandFactory executor, File directory) {
        super(executor, directory);
    }

    public InitCommand setQuiet(boolean quiet) {
        this.quiet = quiet;
        return this;
    }

    public InitCommand setBare(boolean bare) {
        this.bare = bare;
        return this;
    }

    public InitCommand setBranch(GitTarget branch) {
        this.branch = branch;
        return this;
    }

    public InitCommand setCommit(GitTarget commit) {
        this.commit = commit;
        return this;
    }

    public InitCommand setReference(GitTarget reference) {
        this.reference = reference;
        return this;
    }

    public InitCommand setNoCheckout(boolean noCheckout) {
        this.noCheckout = noCheckout;
        return this;
    }

    @Override
    protected String getToolName() {
        // Without a branch this runs "git init", and only quiet and bare apply.
        if (branch == null) {
            return "init";
        }
        // noCheckout matters only when a branch is set.
        return noCheckout ? "branch" : "checkout";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        if (branch == null) {
            if (quiet) {
                arguments.add("--quiet");
            }
            if (bare) {
                arguments.add("--bare");
            }
            return request;
        }

        // The reference wins over the commit as start point; without either the branch starts at
        // HEAD.
        GitTarget start = reference != null ? reference : commit;
        // In this form quiet is not passed on, and the result reads "branch -f <branch> [start]".
        if (noCheckout) {
            arguments.add("-f");
            arguments.add(branch.getSvnUrlString());
        } else {
            if (quiet) {
                arguments.add("--quiet");
            }
            // "-B" creates the branch or resets an existing one, then checks it out, for example
            // "checkout --quiet -B <branch> [start]".
            arguments.add("-B");
            arguments.add(branch.getSvnUrlString());
        }
        // The start point always comes after the branch name.
        if (start != null) {
            arguments.add(start.getSvnUrlString());
        }
        return request;
    }
}
