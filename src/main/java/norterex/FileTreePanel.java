package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A panel listing the files offered for an operation such as staging, each with a check box, all
 * checked at first. Listeners hear of every change of the checked files.
 */
final class FileTreePanel {
   /**
    * Always the flat path list, since createControl uses createScrollableTree.
    */
   private final FileTree tree = new FileTree(ChangeImageProvider.INSTANCE);
   private final List listeners = new ArrayList();
   @NotNull
   private List initialFiles;

   /**
    * @param initialFiles the file items shown until setInput gives the real ones
    */
   FileTreePanel(@NotNull List initialFiles) {
      this.initialFiles = initialFiles;
      // Forwards every change of the tree to this panel's listeners, with the panel as the value.
      tree.addListener(new ValueListener() {
         public void onValue(Object value) {
            fireChanged();
         }
      });
   }

   @NotNull
   public Control createControl(int widthHint, int heightHint, @Nullable NodeSelectionListener listener,
                                @NotNull Composite parent) {
      Control control = tree.createScrollableTree(widthHint, heightHint, listener, parent);
      // Runs after the control exists, since setItems fills it; the initial files show with no
      // status-only items.
      tree.setItems(FileChangeSet.of(initialFiles, Collections.emptyList()), NodeFilter.ACCEPT_ALL);
      return control;
   }

   public void addListener(@NotNull ValueListener listener) {
      listeners.add(listener);
   }

   public void setInput(@NotNull StageSelection files, @NotNull TreeOptions options) {
      initialFiles = files.getFiles();
      // Replaces the shown items; listeners hear of it through the tree.
      tree.setItems(FileChangeSet.of(files.getFiles(), files.getStatusOnly()), NodeFilter.ACCEPT_ALL);
   }

   /**
    * The locations of the checked files, in their order.
    */
   @NotNull
   public FileSet getSelection() {
      List paths = new ArrayList();
      for (Iterator it = tree.getSelection().getFiles().iterator(); it.hasNext();) {
         // Collects each checked file's location, not its root path, in tree order.
         paths.add(((ChangeItem) it.next()).getPath());
      }
      return new FileSet(paths);
   }

   /**
    * True while no file is checked, so that the dialog asks for a choice.
    */
   public boolean isConfirmed() {
      return tree.getSelection().isEmpty();
   }

   private void fireChanged() {
      // Iterates over a copy, so a listener may add listeners during notification.
      for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
         ((ValueListener) it.next()).onValue(this);
      }
   }
}
