package norterex;

/**
 * An action that applies only to tree nodes that are not modified.
 */
public abstract class UnmodifiedAction extends AbstractAction {
  public UnmodifiedAction(RevisionTreeNode node) {
    super(node);
  }

  protected boolean isUnmodified(RevisionTreeNode node ) {
    if (node == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

    return ! node.isModified();
  }

  @Override
  protected boolean isApplicable(Object target) {
    // Casts without a check, so a target that is not a RevisionTreeNode throws ClassCastException.
    return isUnmodified((RevisionTreeNode) target);
  }
}
