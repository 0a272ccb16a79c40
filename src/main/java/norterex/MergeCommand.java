package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Fetches refs from the repository in the directory into the repository of the git dir with "git
 * fetch", one refspec per path; with append set the fetched refs are added to FETCH_HEAD instead
 * of replacing it ("--append").
 */
public class MergeCommand extends AbstractCommandRunner {
    private String directory;
    private final List paths = new ArrayList();
    private boolean append;

    public MergeCommand(GitCommandFactory executor, File gitDir) {
        super(executor, gitDir);
    }

    public MergeCommand setDirectory(String directory) {
        this.directory = directory;
        return this;
    }

    public MergeCommand setPaths(Collection paths) {
        // Replaces rather than appends: earlier paths are dropped. The elements are copied, so
        // later changes to the caller's collection do not reach the command.
        this.paths.clear();
        this.paths.addAll(paths);
        return this;
    }

    public MergeCommand setAppend(boolean append) {
        this.append = append;
        return this;
    }

    @Override
    protected String getToolName() {
        // The git subcommand run is fetch.
        return "fetch";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        // The option goes before the positional arguments.
        if (append) {
            arguments.add("--append");
        }
        // Order matters: the repository comes first, then one refspec per path.
        arguments.add(directory);
        arguments.addAll(paths);
        return request;
    }
}
