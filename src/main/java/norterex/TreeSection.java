package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A single-item tree acting as a collapsible header; the expanded state lives in rootItem.
 */
public abstract class TreeSection {
    final Tree tree;
    TreeItem rootItem;

    protected TreeSection(String title, Composite parent1) {
        tree = new Tree(parent1, SWT.SINGLE | SWT.NO_SCROLL);
        Color systemColor = parent1.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        tree.setBackground(systemColor);
        rootItem = new TreeItem(tree, SWT.NONE);
        setTitle(title);
        LayoutUtils.cachePreferredSize(tree);
        // The dummy child makes the root item expandable.
        new TreeItem(rootItem, SWT.NONE);

        tree.addListener(SWT.KeyDown, new KeyHandler(this));
        tree.addListener(SWT.MouseUp, new MouseHandler(this));
        TreeActivationListener activationListener = new TreeActivationListener(this);
        tree.addListener(SWT.Expand, activationListener);
        tree.addListener(SWT.Collapse, activationListener);
    }

    /**
     * Called after every expand state change, from key, mouse and deferred tree events.
     */
    protected abstract void setExpandedState(boolean expanded);

    public void setTitle(String title) {
        rootItem.setText(title);
    }

    public Control getControl() {
        return tree;
    }

    public boolean isExpanded() {
        return rootItem.getExpanded();
    }

    final void refreshExpansion() {
        setExpandedState(isExpanded());
    }

}
