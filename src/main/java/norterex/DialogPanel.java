package norterex;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Root dialog of a Git log, whose roots are checked in a ref tree. The node factory of the tree
 * holds the checked branches, ref groups and refs; each change turns them into the anchors of the
 * chosen root set, starting with the current roots.
 */
public abstract class DialogPanel extends RootDialog {
  @NotNull
  private final NodeFactory nodeFactory;
  /** The anchors of the checked items, the roots that OK applies. */
  private final Set anchors = new HashSet();

  protected DialogPanel(@NotNull RootSet rootSet, @NotNull NodeFactory nodeFactory, @NotNull RootSelectorBase caller,
                        @NotNull Context context) {
    super(rootSet, new RootValueHandler(), caller, context);
    this.nodeFactory = nodeFactory;
    // Starts from the current roots, so a dialog left unchanged applies the same set.
    anchors.addAll(rootSet.getAnchors());
    // Every check change of a tree item updates the anchors and the selection model.
    nodeFactory.apply(item -> onItemChanged(item));
  }

  /**
   * The content of the dialog, built in the parent.
   */
  protected abstract Control createContents(Composite parent);

  @NotNull
  @Override
  protected final Control createControl(@NotNull Composite parent) {
    return createContents(parent);
  }

  @Override
  protected void onShow() {
    super.onShow();
    refreshSelector();
  }

  /**
   * Hands the checked roots to the selection model; subclasses reload their tree after this.
   */
  protected void refreshSelector() {
    updateSelection();
  }

  @NotNull
  protected final NodeFactory getNodeFactory() {
    return nodeFactory;
  }

  /**
   * The stored bounds the dialog opens with.
   */
  protected final void applyState(@NotNull WindowState windowState) {
    setPlacement(windowState);
  }

  /**
   * Checks the rows of the tree whose anchors are among the roots the dialog opened with; the
   * roots that no row shows are dropped, so the checked rows are the roots that OK applies.
   */
  protected final void checkCurrentRoots(@NotNull java.util.List rows) {
    // A copy of the opening roots to test rows against, as anchors is cleared before the rows are
    // checked.
    Set roots = new HashSet(anchors);
    anchors.clear();
    for (Object row : rows) {
      if (row instanceof ItemList && roots.contains(nodeFactory.createRefNode(((ItemList) row).getSelection()))) {
        nodeFactory.setSelected(((ItemList) row).getSelection(), true);
      } else if (row instanceof ItemEntry && roots.contains(nodeFactory.createNode(((ItemEntry) row).getEntry()))) {
        nodeFactory.setSelected(((ItemEntry) row).getEntry(), true);
      }
    }
    updateSelection();
  }

  private void onItemChanged(Object item) {
    Anchor anchor;
    // Items of other types are not roots and leave the selection unchanged.
    if (item instanceof Anchor) {
      anchor = (Anchor) item;
    } else if (item instanceof RefTreeGroup) {
      anchor = nodeFactory.createRefNode((RefTreeGroup) item);
    } else if (item instanceof SortedListEntry) {
      anchor = nodeFactory.createNode((SortedListEntry) item);
    } else {
      return;
    }
    // The item's current check state decides; adding twice or removing an absent anchor changes
    // nothing.
    if (nodeFactory.isSelected(item)) {
      anchors.add(anchor);
    } else {
      anchors.remove(anchor);
    }
    updateSelection();
  }

  /**
   * No checked root leaves the selection model empty, so OK keeps the dialog open.
   */
  private void updateSelection() {
    // A copy is handed over, so later checks do not change a set already given to the model.
    getSelectionModel().setValue(anchors.isEmpty() ? null : RootSet.ofAnchors(new HashSet(anchors)));
  }
}
