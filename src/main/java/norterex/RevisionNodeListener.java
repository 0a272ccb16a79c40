package norterex;

/**
 * Forwards any control change to the tree node as a change notice.
 */
class RevisionNodeListener implements ControlChangeListener {
  final RevisionTreeNode node;

  RevisionNodeListener(RevisionTreeNode node) {
    this.node = node;
  }

  public void changed(BaseControl control) {
    if (control == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    node.notifyChanged();
  }

  public void onChanged(BaseControl control) {
    changed(control);
  }
}
