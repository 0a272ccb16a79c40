package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the root node of a model tree. A holder for a subtree is chained to the holder of the
 * whole tree, so a replaced subtree root is also put in place in the whole tree.
 */
final class RootHolder implements RepositoryTree {
  private ModelNode node;
  @Nullable
  private final RootHolder parent;

  RootHolder(@NotNull ModelNode node, @Nullable RootHolder parent) {
    this.node = node;
    this.parent = parent;
  }

  @NotNull
  public ModelNode getNode() {
    return node;
  }

  @NotNull
  public ModelNode getRoot() {
    return node;
  }

  /**
   * Puts the replacement where the node stood: as the root when it is the held root, otherwise
   * among the children of its parent node. The replacement takes over the node's children and
   * files.
   */
  public void replaceNode(@NotNull ModelNode oldNode, @NotNull ModelNode replacement) {
    replacement.adoptContents(oldNode);
    if (oldNode == this.node) {
      this.node = replacement;
      if (this.parent != null) {
        this.parent.replaceNode(oldNode, replacement);
      }
      return;
    }
    ModelNode parentNode = oldNode.getParent();
    Guard.requireNonNull(parentNode);
    Guard.require(parentNode.replaceChild(oldNode, replacement));
  }

  public String toString() {
    return "RootHolder[" + node + "]";
  }
}
