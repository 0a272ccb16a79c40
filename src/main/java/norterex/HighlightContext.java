package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The lines of a merge pane as a highlighter reads them: their text, their line numbers and a
 * stamp that changes with every change of the text.
 */
public interface HighlightContext extends LineSource {
    @NotNull
    String getName(int lineIndex);

    @NotNull
    String[] getNames();

    @NotNull
    int[] getIndices();

    long getModified();

    void setEnabled(boolean enabled);

    /**
     * A highlighter reading lines through LineSource gets the same text that getName gives for
     * that index.
     */
    default String getLine(int index) {
        return getName(index);
    }
}
