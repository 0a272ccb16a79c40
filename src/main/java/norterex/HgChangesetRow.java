package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the Mercurial log table. It wraps one Commit whose data must be a LogRevisionRow, and
 * getRevisionInfo throws otherwise.
 */
public class HgChangesetRow implements DetailsPanelSelection, ChooserItem, RowContext {
    private final Commit row;

    /**
     * Registers itself as the row element; getChildren and getDescendants cast row elements back
     * to this class.
     */
    public HgChangesetRow(Commit row) {
        this.row = row;

        row.setElement(this);
    }

    public Commit getElement() {
        return row;
    }

    /**
     * Returns the commit id text, or null when the item has no commit id.
     */
    public String getBranchName() {
        CommitId commitId = getDescriptor();

        return (commitId != null) ? commitId.getId() : null;
    }

    public CommitId getDescriptor() {
        return getRevisionInfo().getCommitId();
    }

    /**
     * Null when the item carries no changeset data.
     */
    public String getLabel() {
        // A ClassCastException is thrown when the revision data is not a Changeset.
        Changeset changeset = (Changeset) getRevisionInfo().getRevisionData();

        return (changeset != null) ? changeset.getLabel() : null;
    }

    public List getChildren() {
        List list = new ArrayList();

        for (Commit child : (List<Commit>) row.getChildren()) {
            // A child without a registered element adds null. An element of another class throws
            // ClassCastException.
            list.add((HgChangesetRow) child.getElement());
        }

        return list;
    }

    /**
     * Returns the item's label and throws if that label is null.
     */
    public @NotNull String getAuthor() {
        String s = getRevisionInfo().getLabel();
        if (s == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return s;
    }

    @Override
    public String toString() {
        return row.toString();
    }

    /**
     * Throws instead of returning null when the item has no child list.
     */
    public @NotNull List getTags() {
        List list = getRevisionInfo().getChildren();
        if (list == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return list;
    }

    public Changeset getChangeset() {
        return (Changeset) getRevisionInfo().getRevisionData();
    }

    /**
     * Throws when the row holds no item data.
     */
    public @NotNull LogRevisionRow getRevisionInfo() {
        LogRevisionRow item = (LogRevisionRow) row.getData();
        if (item == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return item;
    }

    public List getDescendants() {
        List list = new ArrayList();

        // Built from the row's lines, not its children, so the result can differ from getChildren.
        for (Commit line : (List<Commit>) row.getLines()) {
            list.add((HgChangesetRow) line.getElement());
        }

        return list;
    }

    /**
     * True when any ref attached to this item is flagged as head.
     */
    public boolean hasHeadTag() {
        // Throws like getTags when the item has no child list. Every entry must be a RevisionRef.
        for (RevisionRef ref : (List<RevisionRef>) getTags()) {
            if (ref.isHead()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The first line of the changeset's message; null without changeset data.
     */
    public String getTitle() {
        // Same text as getLabel and getText.
        return getLabel();
    }

    public Commit getLayout() {
        return row;
    }

    public Commit getCommit() {
        return row;
    }

    /**
     * Changeset rows use the font of the table.
     */
    public org.eclipse.swt.graphics.Font getFont() {
        return null;
    }

    public String getText() {
        return getLabel();
    }
}
