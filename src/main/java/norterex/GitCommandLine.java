package norterex;

import java.util.ArrayList;
import java.util.List;

/**
 * The arguments of one git run: the git command (the tool name) first, then the options and
 * operands that the command adds to the live argument list.
 */
public class GitCommandLine {
    /**
     * The tool name, when set, is always element 0; options appended by commands follow it.
     */
    private final List arguments = new ArrayList();
    private String toolName;

    public GitCommandLine() {
    }

    public String getToolName() {
        return toolName;
    }

    /**
     * Sets the git command, which always stays the first argument.
     */
    public void setToolName(String toolName) {
        // The previous tool name sits at index 0 and is removed first. A null name leaves the list
        // with no tool entry at all.
        if (this.toolName != null) {
            arguments.remove(0);
        }
        this.toolName = toolName;
        if (toolName != null) {
            arguments.add(0, toolName);
        }
    }

    /**
     * The live list of arguments; commands append their options to it.
     */
    public List getArguments() {
        return arguments;
    }
}
