package norterex;

/**
 * Met while a node is expanded in its tree view; renderers use it to pick, for example, an open
 * or a closed icon.
 */
final class ExpandCondition extends Condition {
  final RowTreeView view;
  final TreeNode node;

  ExpandCondition(RowTreeView view, TreeNode node) {
    this.view = view;
    this.node = node;
  }

  @Override
  protected boolean test(Object value) {
    // Read at each test, so the result follows expanding and collapsing without any notice.
    return this.view.getViewer().getExpandedState(this.node);
  }
}
