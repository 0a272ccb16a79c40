package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a main window that its views and actions follow: the project and its repositories,
 * the window's tree model with its filters and the repositories it tracks, and the frame manager
 * whose current frame the editors show. Those who change it call notifyChanged.
 */
public interface Tracker {

   /** The project whose root lists the repositories of the window. */
   @NotNull
   ProjectNode<RootNode> getProject();

   /** Writes the changed project tree back. */
   void save(@NotNull ProjectTree tree);

   /** The window's tree model with its filters and options. */
   @NotNull
   ModelRoot getState();

   /** The tree model whose selection and changes the changes view follows. */
   @NotNull
   ModelRoot getModelRoot();

   /** The repositories that the window tracks. */
   @NotNull
   List getTracked();

   /** The frame manager, whose current frame the editors show. */
   @NotNull
   AppWindow getHolder();

   /** Opens the history of a location that the user chooses. */
   @NotNull
   HistoryOpener getHistoryView();

   /** Tells the followers that the state has changed. */
   void notifyChanged();
}
