package norterex;

import java.io.File;
import java.util.List;

/**
 * Stages changes with "git add": with update set only files already tracked ("--update"), with
 * force also ignored files ("--force"). Without paths the whole working tree is added.
 */
public class AddCommand extends AbstractCommandRunner {
    private boolean update;
    private boolean force;
    private List paths;

    public AddCommand(GitCommandFactory executor, File directory) {
        super(executor, directory);
    }

    public AddCommand setUpdate(boolean update) {
        this.update = update;
        return this;
    }

    public AddCommand setForce(boolean force) {
        this.force = force;
        return this;
    }

    public AddCommand setPaths(List paths) {
        this.paths = paths;
        return this;
    }

    @Override
    protected String getToolName() {
        // The Git subcommand that the arguments prepared below follow.
        return "add";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        if (update) {
            arguments.add("--update");
        }
        if (force) {
            arguments.add("--force");
        }
        // "--" ends the options, so a path that starts with a dash is read as a path, not as an
        // option.
        arguments.add("--");
        // A null or empty list adds ".", the whole tree below the working directory.
        if (paths == null || paths.isEmpty()) {
            arguments.add(".");
        } else {
            arguments.addAll(paths);
        }
        return request;
    }
}
