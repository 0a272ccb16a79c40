package norterex;

/**
 * Ignores both positions and only signals a change on the node.
 */
class TreeNodeRefresher implements PositionSink {
  final RevisionTreeNode node;

  TreeNodeRefresher(RevisionTreeNode node) {
    this.node = node;
  }

  public void accept(int streamPosition, int documentPosition) {
    node.notifyChanged();
  }
}
