package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Configuration values that every git command of the program runs with, passed as "-c name=value"
 * before the command; OPTIONS keeps paths in git's output unquoted, so they can be read back as
 * file names.
 */
public final class GitOptions {
    public static final GitOptions OPTIONS = new GitOptions(Collections.singletonList("core.quotepath=false"));

    private final List configValues;

    public GitOptions(List configValues) {
        // Copied, then wrapped, so later changes to the caller's list don't reach the options.
        this.configValues = Collections.unmodifiableList(new ArrayList(configValues));
    }

    /**
     * The arguments to put between the git executable and the command.
     */
    public List getArguments() {
        // Each value gets its own -c. For example, OPTIONS gives ["-c", "core.quotepath=false"]. A
        // new list is built on each call.
        List arguments = new ArrayList();
        for (Object value : configValues) {
            arguments.add("-c");
            arguments.add(value);
        }
        return arguments;
    }
}
