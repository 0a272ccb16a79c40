package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the selected commits of a repository into one operation each, asking the user for the
 * message that each operation's commit carries, and schedules the operations. Subclasses create
 * the operation.
 */
abstract class CommitOperationFactory {
   @NotNull
   private final RepoServices services;
   @NotNull
   private final RefreshBase changes;
   private final ContextSource contextSource;
   private final CommitHistory history;

   protected CommitOperationFactory(@NotNull RepoServices services, @NotNull RefreshBase changes, ContextSource contextSource,
         CommitHistory history) {
      this.services = services;
      this.changes = changes;
      this.contextSource = contextSource;
      this.history = history;
   }

   protected abstract Operation createOperation(ChangeEntry entry, String name, RefreshBase changes);

   /**
    * Applies to a non-empty selection of commits.
    */
   public boolean isApplicable(@NotNull List commits) {
      // An empty selection, or any element that is not a ChangeEntry, makes the whole selection
      // inapplicable.
      if (commits.isEmpty()) {
         return false;
      }
      for (Iterator it = commits.iterator(); it.hasNext();) {
         if (!(it.next() instanceof ChangeEntry)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Asks for the message of each commit and schedules its operation; a commit whose dialog is
    * cancelled is skipped.
    */
   public void apply(@NotNull List commits) {
      // Checked again here, so the casts below never fail.
      if (!isApplicable(commits)) {
         return;
      }
      for (Iterator it = commits.iterator(); it.hasNext();) {
         ChangeEntry entry = (ChangeEntry) it.next();
         String shortId = CommitIds.shortId(entry.getRevision());
         // One dialog per commit, each starting with an empty message; the short id appears in the
         // title and the prompt.
         NameInputDialog dialog = new NameInputDialog("", "Cherry Pick", "Cherry pick " + shortId,
               "Enter the message of the commit that picks " + shortId + ".", "Message", "Cherry Pick",
               services.getContext());
         // A cancelled dialog skips only this commit; the loop goes on with the next one.
         if (!dialog.openConfirm()) {
            continue;
         }
         // Each operation is scheduled as soon as its message is confirmed, before the next dialog
         // opens.
         services.getJobScheduler().schedule(createOperation(entry, dialog.getName(), changes));
      }
   }
}
