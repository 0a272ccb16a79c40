package norterex;

import java.io.File;

/**
 * Runs "git config --get section.name" and returns the value that git prints.
 */
public class ConfigCommand extends AbstractCommandRunner {
    private String section;
    private String name;

    public ConfigCommand(GitCommandFactory executor, File gitDir) {
        super(executor, gitDir);
    }

    /**
     * Sets the part before the dot of the looked-up key.
     */
    public ConfigCommand setKey(String section) {
        this.section = section;
        return this;
    }

    /**
     * Sets the part after the dot; without it the section alone is the key.
     */
    public ConfigCommand setValue(String name) {
        this.name = name;
        return this;
    }

    /**
     * A key that is not set makes git exit with 1, which is not an error here.
     */
    @Override
    public int execute() {
        return execute(false);
    }

    /**
     * The value without its line break; empty when the key is not set.
     */
    public String getOutput() {
        String output = getLastOutput();
        // Null when nothing was captured; trim drops the trailing line break.
        return output == null ? null : output.trim();
    }

    @Override
    protected String getToolName() {
        return "config";
    }

    @Override
    protected GitCommandLine prepareRequest(GitCommandLine request) {
        request.getArguments().add("--get");
        // Section "user" with name "email" gives "user.email".
        request.getArguments().add(name == null ? section : section + "." + name);
        return request;
    }
}
