package norterex;

import java.io.File;
import java.util.List;

/**
 * Checks out the target with "git checkout"; with force set local changes are thrown away
 * ("--force").
 */
public class CheckoutCommand extends AbstractCommandRunner {
    private final GitTarget target;
    private boolean force;

    public CheckoutCommand(GitCommandFactory executor, File directory, GitTarget target) {
        super(executor, directory);
        this.target = target;
    }

    public CheckoutCommand setForce(boolean force) {
        this.force = force;
        return this;
    }

    @Override
    protected String getToolName() {
        return "checkout";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        // The request's own argument list is changed in place, and the same request is returned.
        List arguments = request.getArguments();
        if (force) {
            // Options go before the target spec, so "--force" is added first.
            arguments.add("--force");
        }
        arguments.add(target.getSpec());
        // The target is a commit or a branch, never a path.
        arguments.add("--");
        return request;
    }
}
