package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * Tree view whose rows are drawn either by a plain label provider or, when a content provider is
 * given, by the label provider that installLabelProvider returns.
 */
public final class TreeHost extends NodeTreeView {
  private final NodeContentProvider renderer;

  /**
   * Creates a panel without a custom renderer, so rows show plain label text and getItemWidth
   * returns null.
   */
  public static TreeHost create(Composite parent, boolean singleSelection, Point shellSize) {
    assert parent != null : "@AssumeAssertion(nullness)";
    TreeHost panel = new TreeHost(parent, singleSelection, shellSize, null);
    assert panel != null : "@AssumeAssertion(nullness)";
    return panel;
  }

  public static TreeHost create(Composite parent, boolean singleSelection, Point shellSize,
      ContentProvider contentProvider) {
    assert parent != null : "@AssumeAssertion(nullness)";
    assert shellSize != null : "@AssumeAssertion(nullness)";
    assert contentProvider != null : "@AssumeAssertion(nullness)";
    TreeHost panel = new TreeHost(parent, singleSelection, shellSize, contentProvider);
    assert panel != null : "@AssumeAssertion(nullness)";
    return panel;
  }

  /**
   * renderer is null exactly when provider is null; getItemWidth and the copy code both branch on
   * that.
   */
  private TreeHost(Composite parent, boolean singleSelection, Point shellSize, ContentProvider provider) {
    super(parent, singleSelection, false, false, shellSize);
    assert parent != null : "@AssumeAssertion(nullness)";
    viewer.setContentProvider(new ItemContentProvider());
    viewer.addTreeListener(new ExpansionHandler(this));
    if (provider != null) {
      renderer = installLabelProvider(provider);
    } else {
      renderer = null;
      viewer.setLabelProvider(new LabelProvider());
    }
    bindAction(new TreeCopyAction(this), KeyStroke.getInstance(SWT.MOD1, 0x43));
  }

  @Override
  protected Integer getItemWidth(TreeNode node) {
    assert node != null : "@AssumeAssertion(nullness)";
    if (renderer == null) {
      return null;
    }
    // A GC is created for each measurement and disposed in finally, so it is released even if
    // measureItem throws.
    GC gc = new GC(viewer.getTree());
    try {
      return renderer.measureItem(gc, node, viewer.getTree()).x;
    } finally {
      gc.dispose();
    }
  }

  @Override
  protected NodeChangeListener createListener() {
    ViewerNodeUpdater updater = new ViewerNodeUpdater(this);
    assert updater != null : "@AssumeAssertion(nullness)";
    return updater;
  }

  @Override
  protected void onBeginUpdate() {
  }

  @Override
  protected void onEndUpdate() {
    // The viewer refresh must run on the SWT thread.
    Fonts.checkSwtThread();
    viewer.refresh();
  }

  @Override
  public void fillMenu(Menu menu) {
    viewer.getTree().setMenu(menu);
  }

  public void bindAction(UiAction action, KeyStroke keyStroke) {
    assert action != null : "@AssumeAssertion(nullness)";
    assert keyStroke != null : "@AssumeAssertion(nullness)";
    UiUtils.addKeyStrokeListener(action, keyStroke, this.viewer.getTree());
  }

  /**
   * Copies the selected nodes to the clipboard as text, one line per node, indented with tabs
   * relative to the shallowest selected node. Example: depths 3, 4 and 4 give indents of 0, 1 and
   * 1 tabs. Does nothing when the selection is empty.
   */
  final void detachListeners() {
    List selectedItems = getSelectedItems();
    if (selectedItems.isEmpty()) {
      return;
    }
    String tab = "\t";
    StringBuilder sb = new StringBuilder();
    // lines are indented relative to the shallowest selected node
    int minDepth = Integer.MAX_VALUE;
    // The first pass only finds the minimum depth, because indentation can't be computed until
    // every selected node has been seen.
    Iterator it = selectedItems.iterator();
    while (true) {
      if (!it.hasNext()) {
        // Without a renderer the text comes from the label provider; otherwise it comes from the
        // renderer's styled text.
        if (renderer == null) {
          LabelProvider lp = (LabelProvider) viewer.getLabelProvider();
          it = selectedItems.iterator();
          while (true) {
            if (it.hasNext()) {
              TreeNode node = (TreeNode) it.next();
              sb.append(StringUtil.repeat(tab, node.getDepth() - minDepth));
              sb.append(lp.getText(node));
              sb.append('\n');
            } else {
              break;
            }
          }
        } else {
          it = selectedItems.iterator();
          while (true) {
            if (it.hasNext()) {
              TreeNode node = (TreeNode) it.next();
              sb.append(StringUtil.repeat(tab, node.getDepth() - minDepth));
              StyledTextBuilder styled = new StyledTextBuilder();
              renderer.loadNode(node, false, styled);
              sb.append(styled.toText());
              sb.append('\n');
            } else {
              break;
            }
          }
        }
        UiUtils.copyToClipboard(sb.toString(), viewer.getControl().getDisplay());
        return;
      }
      Object next = it.next();
      TreeNode node = (TreeNode) next;
      minDepth = Math.min(minDepth, node.getDepth());
    }
  }
}
