package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the left, right and output panes along with their content and node lists. The left and
 * right change nodes both point to one MergeNode, which points back at them.
 */
public final class ThreeWayMerge {
    private final MergePane leftPane;
    private final MergePane rightPane;
    private final MergePane outputPane;

    private final MergeDiffSide leftNode;
    private final MergeDiffSide rightNode;
    private final MergeDiffSide outputNode;

    private final PaneContent leftSource;
    private final PaneContent rightSource;
    private final PaneContent outputSource;

    private boolean leftSet;
    private boolean rightSet;
    private boolean outputSet;

    public ThreeWayMerge(MergePane leftPane, MergePane rightPane, MergePane outputPane) {
        if (leftPane == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (rightPane == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (outputPane == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.leftPane = leftPane;
        this.rightPane = rightPane;
        this.outputPane = outputPane;

        leftSource = new PaneContent(leftPane);
        rightSource = new PaneContent(rightPane);
        outputSource = new PaneContent(outputPane);

        leftNode = new MergeDiffSide(this);
        rightNode = new MergeDiffSide(this);
        outputNode = new MergeDiffSide(this);

        ChangeNode leftChange = new ChangeNode(leftNode, DiffStatus.EQUAL);
        ChangeNode rightChange = new ChangeNode(rightNode, DiffStatus.EQUAL);
        MergeNode mergeOutput = new MergeNode(outputNode, DiffStatus.EQUAL);
        leftChange.setNode(mergeOutput);
        rightChange.setNode(mergeOutput);
        mergeOutput.setSides(leftChange, rightChange);

        // All three remappers share one tracker.
        SymbolTable modifyTracker = new SymbolTable();

        EditorPositionRemapper leftRemapper = new EditorPositionRemapper(modifyTracker, leftPane);
        leftRemapper.initialize(leftPane);
        leftPane.setRemapper(leftRemapper);

        EditorPositionRemapper rightRemapper = new EditorPositionRemapper(modifyTracker, rightPane);
        rightRemapper.initialize(rightPane);
        rightPane.setRemapper(rightRemapper);

        EditorPositionRemapper outputRemapper = new EditorPositionRemapper(modifyTracker, outputPane);
        outputRemapper.initialize(outputPane);
        outputPane.setRemapper(outputRemapper);
    }

    public MergeDiffSide getLeftNode() {
        MergeDiffSide p = this.leftNode;
        if (p == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return p;
    }

    public boolean isLeftSet() {
        return this.leftSet;
    }

    public MergeDiffSide getRightNode() {
        MergeDiffSide p = this.rightNode;
        if (p == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return p;
    }

    public boolean isRightSet() {
        return this.rightSet;
    }

    public MergeDiffSide getOutputNode() {
        MergeDiffSide p = this.outputNode;
        if (p == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return p;
    }

    public boolean isOutputSet() {
        return this.outputSet;
    }

    /**
     * A null list marks that side as unset and leaves its pane empty. The node lists are cleared
     * and new linked nodes are built before any text is applied.
     */
    public void setLines(List left, List right, List output) {
        this.leftSet = left != null;
        this.rightSet = right != null;
        this.outputSet = output != null;

        leftNode.clear();
        outputNode.clear();
        rightNode.clear();

        DiffStatus state = DiffStatus.EQUAL;
        ChangeNode leftChange = new ChangeNode(leftNode, state);
        ChangeNode rightChange = new ChangeNode(rightNode, state);
        MergeNode mergeOutput = new MergeNode(outputNode, state);
        leftChange.setNode(mergeOutput);
        rightChange.setNode(mergeOutput);
        mergeOutput.setSides(leftChange, rightChange);

        applyLines(leftChange, leftPane, left);
        applyLines(rightChange, rightPane, right);
        applyLines(mergeOutput, outputPane, output);
    }

    public PaneContent getLeftSource() {
        PaneContent result = this.leftSource;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    public PaneContent getRightSource() {
        PaneContent result = this.rightSource;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    public PaneContent getOutputSource() {
        PaneContent result = this.outputSource;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return result;
    }

    private static void applyLines(MergeDiffNode node, MergePane pane, List lines) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (pane == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Empty or null input still gets a single blank row, so the pane always has one row. Only
        // null marks the content as unavailable.
        if (lines == null || lines.size() == 0) {
            pane.setText(Collections.singletonList(""), Collections.singletonList(new ConflictRow(node)));
            pane.setContentAvailable(lines != null);
            return;
        }
        pane.setContentAvailable(true);
        List text = new ArrayList(lines.size());
        List rows = new ArrayList(lines.size());
        int size = lines.size();
        for (int i = 0; i < size; i++) {
            String line = (String) lines.get(i);
            // Strips a single trailing newline so that each entry is one display row. For example,
            // "a\n" becomes "a".
            text.add(line.endsWith("\n") ? line.substring(0, line.length() - 1) : line);
            rows.add(new ConflictRow(node));
        }
        pane.setText(text, rows);
    }
}
