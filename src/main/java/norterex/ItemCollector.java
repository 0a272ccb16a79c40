package norterex;

import java.util.List;

/**
 * Collects the non-empty layouts and surviving groups into items; a bare item at this level is
 * rejected.
 */
class ItemCollector implements LayoutVisitor {
  final List items;
  final PerspectiveLayout layout;

  ItemCollector(PerspectiveLayout perspectiveLayout, List items) {
    this.layout = perspectiveLayout;
    this.items = items;
  }

  public void visitItem(LayoutItem item) {
    if (item == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      throw new UnsupportedOperationException("unexpected item");
    }
  }

  public void visitLayout(PerspectiveLayout perspectiveLayout) {
    if (perspectiveLayout == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      if (!perspectiveLayout.pruneEmpty()) {
        items.add(perspectiveLayout);
      }

    }
  }

  /**
   * The group is added only when pruneUnselectable() reports false, meaning pruning left it with
   * no children.
   */
  public void visitGroup(TreeGroup group) {
    if (group == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      if (!group.pruneUnselectable()) {
        items.add(group);
      }

    }
  }
}
