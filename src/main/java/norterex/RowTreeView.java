package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Menu;

/**
 * Tree view whose row widths and hyperlink positions come from a TreeLayout that must be kept in
 * step with every viewer change.
 */
public final class RowTreeView extends NodeTreeView {
  private ContentProvider renderer;
  private Filter filter;
  private RowLabelProvider labelProvider;

  TreeLayout layout;
  PendingChanges pendingChanges;

  @Override
  protected Integer getItemWidth(TreeNode node) {
    if (node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return layout.getItemOffset(node);
  }

  @Override
  protected NodeChangeListener createListener() {
    TreeUpdater treeUpdater = new TreeUpdater(this);
    if (treeUpdater == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return treeUpdater;
  }

  @Override
  public void setSelection(TreeNode node) {
    // Skips the relayout when the selection is unchanged, since a full relayout walks all visible
    // items.
    if (getSelectedNode() == node) {
      return;
    }
    super.setSelection(node);
    layout.relayout();
  }

  @Override
  public void setFlatMode(boolean flag) {
    if (isFlatMode() == flag) {
      return;
    }
    super.setFlatMode(flag);
    layout.relayout();
  }

  @Override
  protected void setExpandedInternal(TreeNode node, boolean flag) {
    if (node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (flag) {
      layout.layoutSubtree(node);
    } else {
      layout.removeItem(node);
    }
  }

  @Override
  public void updateExpanded(TreeNode node, boolean flag) {
    if (node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    super.updateExpanded(node, flag);
    layout.layoutSubtree(node);
  }

  @Override
  protected void refreshItem(TreeNode node) {
    if (node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Refreshing a node re-measures it and all its descendants.
    layout.layoutSubtree(node);
  }

  @Override
  protected void onBeginUpdate() {
    // Starts a batch; the updater records changes here instead of touching the viewer until
    // onEndUpdate.
    pendingChanges = new PendingChanges();
  }

  @Override
  protected void onEndUpdate() {
    Fonts.reset();
    // The viewer is refreshed before the layout is updated so the layout sees the new items and
    // expansion states.
    viewer.refresh();
    layout.applyChanges(pendingChanges);
    // Cleared so isBatching-style checks stop routing changes into a finished batch.
    pendingChanges = null;
  }

  /**
   * True between beginChanges and endChanges, while the updater only records changes.
   */
  public boolean isBatching() {
    return pendingChanges != null;
  }

  /**
   * The tree's font, which text is measured and drawn in.
   */
  public Font getFont() {
    return viewer.getControl().getFont();
  }

  @Override
  public void setContextMenu(Menu menu) {
    viewer.getTree().setMenu(menu);
  }

  /**
   * Copies the selected rows as tab-indented text, one line per row, indented relative to the
   * shallowest selected node.
   */
  final void copySelectionToClipboard() {
    List selectedNodes = getSelectedNodes();
    if (selectedNodes.isEmpty()) {
      return;
    }
    String string = "\t";
    StringBuilder stringbuilder = new StringBuilder();
    // Starts at Integer.MAX_VALUE so the first depth always becomes the minimum; e.g. depths 3 and
    // 5 give indents of 0 and 2 tabs.
    int i = Integer.MAX_VALUE;
    TreeNode node;
    for (Iterator iterator = selectedNodes.iterator(); iterator.hasNext(); i = Math.min(i, node.getDepth())) {
      node = (TreeNode)iterator.next();
    }

    for (Iterator iterator1 = selectedNodes.iterator(); iterator1.hasNext();) {
      TreeNode selected = (TreeNode) iterator1.next();
      stringbuilder.append(StringUtil.repeat("\t", selected.getDepth() - i));
      StyledTextBuilder styledtext = new StyledTextBuilder();
      // Accepted nodes copy their single cell; other nodes copy each column joined by tabs.
      if (filter.accept(selected)) {
        ExpandCondition expandcondition = new ExpandCondition(this, selected);
        renderer.bind(selected, expandcondition, styledtext);
      } else {
        boolean flag = true;
        for (Iterator iterator2 = labelProvider.getColumns().iterator(); iterator2.hasNext(); flag = false) {
          TreeBinding treebinding = (TreeBinding) iterator2.next();
          if (!flag) {
            styledtext.append("\t");
          }
          treebinding.bind(selected, new ExpandCondition(this, selected), styledtext);
        }

      }
      stringbuilder.append(styledtext.toText());
      stringbuilder.append('\n');
    }

    UiUtils.copyToClipboard(stringbuilder.toString(), viewer.getControl().getDisplay());
  }
}
