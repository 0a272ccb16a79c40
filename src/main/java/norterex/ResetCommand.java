package norterex;

import java.io.File;
import java.util.List;

/**
 * Records the index as a new commit with "git commit": after a merge that stopped before
 * committing, the commit has all merged parents. With allow empty set a commit is made even when
 * the content does not change ("--allow-empty").
 */
public class ResetCommand extends AbstractCommandRunner {
    /**
     * Null is sent as an empty message.
     */
    private String message;
    private boolean allowEmpty;

    public ResetCommand(GitCommandFactory executor, File directory) {
        super(executor, directory);
    }

    public ResetCommand setMessage(String message) {
        this.message = message;
        return this;
    }

    public ResetCommand setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    @Override
    protected String getToolName() {
        return "commit";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        List arguments = request.getArguments();
        if (allowEmpty) {
            arguments.add("--allow-empty");
        }
        // Without a message git would open an editor; an empty one is given instead.
        arguments.add("--allow-empty-message");
        // The -m flag and its value must stay adjacent; an empty value is accepted because of
        // --allow-empty-message.
        arguments.add("-m");
        arguments.add(message == null ? "" : message);
        return request;
    }
}
