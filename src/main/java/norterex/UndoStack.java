package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyledText;

/**
 * The undo history of a StyledText. Every modification is recorded; the modifications made since
 * the last undo form one group, which one undo reverts as a whole. At most limit groups are kept.
 * The editor's commit (its Undo action) undoes, its discard (its Redo action) redoes.
 */
final class UndoStack implements ExtendedModifyListener {
  private final StyledText styledText;
  private final int limit;
  private final List<List<Edit>> undoGroups = new ArrayList<>();
  private final List<List<Edit>> redoGroups = new ArrayList<>();
  private List<Edit> openGroup = new ArrayList<>();
  /**
   * Set while the stack itself changes the text, so that those changes are not recorded as new
   * edits.
   */
  private boolean replaying;

  /**
   * Registers itself on the widget, so recording starts from construction.
   */
  UndoStack(StyledText styledText, int limit) {
    this.styledText = styledText;
    this.limit = limit;
    styledText.addExtendedModifyListener(this);
  }

  @Override
  public void modifyText(ExtendedModifyEvent event) {
    if (this.replaying) {
      return;
    }
    // Read after the change: the text now in start to start plus length is what was inserted.
    String inserted = this.styledText.getTextRange(event.start, event.length);
    this.openGroup.add(new Edit(event.start, event.replacedText, inserted));
    // A new edit makes the reverted groups impossible to redo.
    this.redoGroups.clear();
  }

  /**
   * Closes the open group; an empty group is not recorded.
   */
  private void closeGroup() {
    if (this.openGroup.isEmpty()) {
      return;
    }
    this.undoGroups.add(this.openGroup);
    this.openGroup = new ArrayList<>();
    // Drops the oldest groups first; a limit of zero or less keeps no group.
    while (this.undoGroups.size() > this.limit) {
      this.undoGroups.remove(0);
    }
  }

  /**
   * Forgets the whole history, as after the text was replaced.
   */
  public void reset() {
    this.undoGroups.clear();
    this.redoGroups.clear();
    this.openGroup = new ArrayList<>();
  }

  public boolean canUndo() {
    return !this.openGroup.isEmpty() || !this.undoGroups.isEmpty();
  }

  public boolean canRedo() {
    return !this.redoGroups.isEmpty();
  }

  /**
   * Reverts the last group of modifications.
   */
  public void commit() {
    // Closes the open group first, so the edits made since the last undo are reverted as well.
    closeGroup();
    if (this.undoGroups.isEmpty()) {
      return;
    }
    List<Edit> group = this.undoGroups.remove(this.undoGroups.size() - 1);
    revert(group);
    this.redoGroups.add(group);
  }

  /**
   * Makes the modifications of the group reverted last again.
   */
  public void discard() {
    if (this.redoGroups.isEmpty()) {
      return;
    }
    List<Edit> group = this.redoGroups.remove(this.redoGroups.size() - 1);
    this.replaying = true;
    try {
      for (Edit edit : group) {
        // Replayed in the original order, each offset being valid once the edits before it are
        // redone.
        this.styledText.replaceTextRange(edit.start, edit.removed.length(), edit.inserted);
        this.styledText.setCaretOffset(edit.start + edit.inserted.length());
      }
    } finally {
      this.replaying = false;
    }
    // Redo is non-empty only while no edit has been made since the last undo, so the open group is
    // empty here and the order of the groups stays right.
    this.undoGroups.add(group);
  }

  // Reverts the edits last first, so the offsets of the earlier ones stay valid.
  private void revert(List<Edit> group) {
    this.replaying = true;
    try {
      for (int i = group.size() - 1; i >= 0; i--) {
        Edit edit = group.get(i);
        this.styledText.replaceTextRange(edit.start, edit.inserted.length(), edit.removed);
        this.styledText.setCaretOffset(edit.start + edit.removed.length());
      }
    } finally {
      this.replaying = false;
    }
  }

  private static final class Edit {
    final int start;
    final String removed;
    final String inserted;

    Edit(int start, String removed, String inserted) {
      this.start = start;
      // A missing replaced text is taken as empty so that its length can be taken in revert and
      // discard.
      this.removed = removed != null ? removed : "";
      this.inserted = inserted;
    }
  }
}
