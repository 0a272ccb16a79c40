package norterex;

import java.util.Collections;
import java.util.List;

/**
 * A model node that reads its revision and children from a TreeModel once attached.
 */
public abstract class RevisionTreeNode extends Model {
  private boolean modified;
  private TreeModel model;

  protected RevisionTreeNode() {
  }

  public final boolean isModified() {
    return modified;
  }

  public final Revision getRevision() {
    return model != null ? (Revision) model.getRevision() : null;
  }

  public final List getChildren() {
    return model != null ? model.getChildren() : Collections.EMPTY_LIST;
  }

  /**
   * Throws NullPointerException if called before attach has set the model.
   */
  public final void setRevision(Revision revision) {
    model.setRevision(revision);
    notifyChanged();
  }

  /**
   * Any canvas position change or tree-model change makes this node notify its listeners.
   */
  public final void attach(Canvas canvas, TreeModel treeModel) {
    if (treeModel == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");

    canvas.addPositionListener(new TreeNodeRefresher(this));

    this.model = treeModel;
    model.addListener(new RevisionNodeListener(this));

    notifyChanged();
  }
}
