package norterex;

import java.io.File;

/**
 * User-facing texts for the remove-repository dialog.
 */
public final class RemoveRepoStrings {
   public static String getRemoveTitle() {
      // The title is the label with an ellipsis, since the action opens a dialog.
      return DialogStrings.appendEllipsis(getRemoveLabel());
   }

   public static String getRemoveDescription() {
      return "Remove the selected repository from the project.";
   }

   public static String getRemoveLabel() {
      return "Remove Repository from Project";
   }

   public static String getConfirmMessage() {
      return "Are you sure to remove the selected repository from the current project?";
   }

   public static String getFileWarning(File file) {
      // Uses the absolute path, so relative files are shown resolved against the working
      // directory.
      return "This will not remove any files on disk. Only the link to '" + file.getAbsolutePath() + "' will be removed from the project.";
   }

   public static String getRemoveButton() {
      return "Remove";
   }
}
