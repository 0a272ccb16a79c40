package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Snapshot of the three sides' lines with their set flags. The getters return read-only views, or
 * null.
 */
public class MergeResult {
    private final List leftLines;
    private final List rightLines;
    private final List outputLines;
    private final boolean leftSet;
    private final boolean rightSet;
    private final boolean outputSet;

    public MergeResult(List leftLines, List rightLines, List outputLines, boolean leftSet, boolean rightSet, boolean outputSet) {
        this.leftLines = leftLines;
        this.rightLines = rightLines;
        this.outputLines = outputLines;
        this.leftSet = leftSet;
        this.rightSet = rightSet;
        this.outputSet = outputSet;
    }

    public List getLeftLines() {
        return this.leftLines != null ? Collections.unmodifiableList(this.leftLines) : null;
    }

    public List getRightLines() {
        return this.rightLines != null ? Collections.unmodifiableList(this.rightLines) : null;
    }

    public List getOutputLines() {
        return this.outputLines != null ? Collections.unmodifiableList(this.outputLines) : null;
    }

    public boolean isLeftSet() {
        return this.leftSet;
    }

    public boolean isRightSet() {
        return this.rightSet;
    }

    public boolean isOutputSet() {
        return this.outputSet;
    }
}
