package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The model behind a project's view that actions bind to: it holds the project, the tree showing
 * it and the selected repository, and updates the actions registered with it when these change.
 */
public interface CloneHost extends Visitable {

  /**
   * Registers an action whose state follows the host, and updates it now.
   */
  void register(@NotNull Object action);

  /**
   * Attaches an action that runs once the host's tree is ready; it is registered like any other.
   */
  default void attach(@NotNull Object action) {
    // By default, attaching is just registering, so the action is updated at once, whether or not
    // the tree is ready.
    register(action);
  }

  /**
   * The project shown, or null when none is.
   */
  @Nullable
  CloneHolder getSelectionState();

  /**
   * The tree that shows the project.
   */
  @NotNull
  NodeTreeView getClone();

  /**
   * The one repository selected, or null.
   */
  @Nullable
  GitRepositorySnapshot getRepository();

  /**
   * Whether the repositories shown may be reordered.
   */
  boolean canReorder();
}
