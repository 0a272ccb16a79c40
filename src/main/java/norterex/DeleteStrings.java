package norterex;

import java.util.Collection;

/**
 * User-facing texts for the Delete action and its confirmation dialog.
 */
public final class DeleteStrings {
    /**
     * The menu form of the toolbar label, with an ellipsis appended by DialogStrings.
     */
    public static String getLabel() {
        return DialogStrings.appendEllipsis(getToolbarLabel());
    }

    public static String getDescription() {
        return "Delete the selected files or directory from disk.";
    }

    public static String getToolbarLabel() {
        return "Delete";
    }

    public static String getTitle() {
        return getToolbarLabel();
    }

    /**
     * Any element that is not a ProjectLocation must be a VfsPath, or the cast throws
     * ClassCastException. An empty collection gives the count message with 0.
     */
    public static String getConfirmationMessage(Collection<?> files) {
        // A single file is named, several are counted; the files view hands locations in repositories.
        if (files.size() == 1) {
            Object file = files.iterator().next();
            return getConfirmationMessage(file instanceof ProjectLocation ? ((ProjectLocation) file).getPath() : (VfsPath) file);
        }
        return "Do you want to delete the " + files.size() + " selected files?";
    }

    public static String getConfirmationMessage(VfsPath path) {
        return "Do you want to delete '" + path.getPath() + "'?";
    }

    public static String getDeleteFilesLabel() {
        return "Delete";
    }

    public static String getDeleteFilesOnlyLabel() {
        return "Delete Files";
    }

    /**
     * Same text as getDeleteFilesLabel; the Only variants name what is deleted.
     */
    public static String getDeleteDirectoryLabel() {
        return "Delete";
    }

    public static String getDeleteDirectoryOnlyLabel() {
        return "Delete Directory";
    }

    public static String getMoveToTrashLabel() {
        return "Move to Trash";
    }

    /**
     * The label of the button that confirms the deletion: FileDeleter passes it as the confirm
     * dialog's button and as the second answer beside Move to Trash.
     */
    public static String getCancelLabel() {
        return "Delete";
    }

    public static String getProgressMessage(boolean moveToTrash) {
        return moveToTrash ? "Moving to trash" : "Deleting";
    }
}
