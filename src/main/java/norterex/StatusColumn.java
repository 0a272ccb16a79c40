package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Status column of the file table: the change the index holds for the file, else how its working
 * tree differs; empty for a file without changes.
 */
final class StatusColumn extends ComparingProvider {

    public StatusColumn() {
        super("Status");
    }

    public String getTextOrNull(@NotNull Object node) {
        FileNode file = (FileNode) node;
        // Both none and UNCHANGED count as no index change.
        ChangeType indexState = file.getStatusInfo();
        // The index change wins; a file unchanged there shows its working tree state.
        if (indexState != null && indexState != ChangeType.none && indexState != ChangeType.UNCHANGED) {
            // The text is the enum constant's name, for example ADDED.
            return indexState.name();
        }
        ChangeStatus workingTreeState = file.getStatusType();
        // A missing or clean working tree state shows as an empty cell.
        if (workingTreeState == null || ChangeStatus.isClean(workingTreeState)) {
            return "";
        }
        return workingTreeState.name();
    }
}
