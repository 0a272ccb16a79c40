package norterex;

import java.io.File;
import java.util.List;

/**
 * Runs "git tag": with force an existing tag of the name is replaced ("--force"); signed makes a
 * GPG-signed tag ("--sign") and unsigned one that is not, whatever the configuration says
 * ("--no-sign").
 */
public class TagCommand extends AbstractCommandRunner {
    private boolean force;
    /**
     * A Boolean so that an unset value adds neither flag and git's own configuration decides; only
     * setSigned makes it non-null.
     */
    private Boolean signed;

    public TagCommand(GitCommandFactory executor, File directory) {
        super(executor, directory);
    }

    public TagCommand setForce(boolean force) {
        this.force = force;
        return this;
    }

    public TagCommand setSigned(boolean signed) {
        this.signed = Boolean.valueOf(signed);
        return this;
    }

    @Override
    protected String getToolName() {
        return "tag";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        // Flags go onto the request's own argument list, after what it already holds.
        List arguments = request.getArguments();
        if (force) {
            arguments.add("--force");
        }
        if (signed != null) {
            arguments.add(signed.booleanValue() ? "--sign" : "--no-sign");
        }
        return request;
    }
}
