package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changed files of a commit with a check box each, either as a tree of their directories or as
 * a flat list of paths. Checking a directory checks what lies in it. Listeners hear of every
 * change of the checked files; a double-click on a file opens it through the selection listener.
 */
final class FileTree {
    @NotNull
    private final ImageProvider images;
    private final List listeners = new ArrayList();
    private Tree tree;
    private boolean hierarchical;

    FileTree(@NotNull ImageProvider images) {
        this.images = images;
    }

    /**
     * Files grouped below their directories.
     */
    @NotNull
    public Control createTree(int widthHint, int heightHint, @Nullable NodeSelectionListener listener, @NotNull Composite parent) {
        // The mode must be set before create; setItems reads it each time it fills the tree.
        hierarchical = true;
        return create(widthHint, heightHint, listener, parent);
    }

    /**
     * Files as one list of their paths.
     */
    @NotNull
    public Control createScrollableTree(int widthHint, int heightHint, @Nullable NodeSelectionListener listener, @NotNull Composite parent) {
        hierarchical = false;
        return create(widthHint, heightHint, listener, parent);
    }

    private Control create(int widthHint, int heightHint, @Nullable final NodeSelectionListener listener, Composite parent) {
        // CHECK gives each row a box; MULTI allows selecting several rows.
        tree = new Tree(parent, SWT.CHECK | SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        // The parent's layout places the control; the hints are its preferred size there.
        LayoutUtils.setPreferredSize(tree, new Point(widthHint, heightHint));
        tree.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event event) {
                // Only check box toggles count; the item's new state is pushed to everything below
                // it.
                if (event.detail == SWT.CHECK && event.item != null) {
                    TreeItem item = (TreeItem) event.item;
                    // Parents are left as they are, so a directory can stay checked while some
                    // files under it are not.
                    checkSubtree(item, item.getChecked());
                    fireChanged();
                }
            }
        });
        if (listener != null) {
            tree.addListener(SWT.DefaultSelection, new Listener() {
                public void handleEvent(Event event) {
                    // Rows whose data is not a TreeNode, such as directory rows which carry none,
                    // are ignored.
                    if (event.item != null && event.item.getData() instanceof TreeNode) {
                        listener.onSelectionChanged((TreeNode) event.item.getData());
                    }
                }
            });
        }
        return tree;
    }

    public void addListener(@NotNull ValueListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the files and status-only items that the filter accepts, all checked.
     */
    public void setItems(@NotNull FileChangeSet changes, @NotNull NodeFilter filter) {
        tree.removeAll();
        // One row per directory path, shared by all files below it during this call.
        Map directories = new HashMap();
        // A copy, so adding the status-only items leaves the change set's list untouched.
        List all = new ArrayList(changes.getFiles());
        all.addAll(changes.getStatusOnly());
        for (Iterator it = all.iterator(); it.hasNext();) {
            ChangeItem change = (ChangeItem) it.next();
            if (!filter.accept(change)) {
                continue;
            }
            VfsPath path = change.getPath().getRootPath();
            TreeItem item;
            // In flat mode, or for a file directly under the root, the row sits at the top showing
            // the full relative path; otherwise it shows only its name, e.g. c.txt under rows a
            // and b for a/b/c.txt.
            if (hierarchical && path.getParent() != null && !path.getParent().isRoot()) {
                item = new TreeItem(directoryItem(path.getParent(), directories), SWT.NONE);
                item.setText(path.getName());
            } else {
                item = new TreeItem(tree, SWT.NONE);
                item.setText(path.getRelativePath());
            }
            item.setData(change);
            item.setImage(images.getImage(change));
            // Starts checked, like the directory rows created in directoryItem.
            item.setChecked(true);
        }
        TreeItem[] roots = tree.getItems();
        for (int i = 0; i < roots.length; i++) {
            // Every row is expanded so each file is visible at once.
            expand(roots[i]);
        }
        fireChanged();
    }

    /**
     * True while files are listed and none of them is checked, so a commit of the local changes
     * would hold nothing.
     */
    public boolean hasFiles() {
        // An empty tree gives false.
        return tree.getItemCount() > 0 && getCheckedFiles().isEmpty();
    }

    /**
     * The checked files, in tree order.
     */
    @NotNull
    public TreeSelection getSelection() {
        return new TreeSelection(getCheckedFiles());
    }

    private TreeItem directoryItem(VfsPath directory, Map directories) {
        // Builds missing ancestors from the top down, each once; for a/b, row a first, then b
        // under it.
        TreeItem item = (TreeItem) directories.get(directory);
        if (item == null) {
            VfsPath parent = directory.getParent();
            if (parent == null || parent.isRoot()) {
                item = new TreeItem(tree, SWT.NONE);
            } else {
                item = new TreeItem(directoryItem(parent, directories), SWT.NONE);
            }
            item.setText(directory.getName());
            // No data is set, so collectChecked treats this row as a directory and descends into
            // it.
            item.setChecked(true);
            directories.put(directory, item);
        }
        return item;
    }

    private List getCheckedFiles() {
        List checked = new ArrayList();
        collectChecked(tree.getItems(), checked);
        return checked;
    }

    private static void collectChecked(TreeItem[] items, List checked) {
        for (int i = 0; i < items.length; i++) {
            // Only file rows count; a directory's own box never decides anything.
            if (items[i].getData() instanceof ChangeItem) {
                if (items[i].getChecked()) {
                    checked.add(items[i].getData());
                }
            } else {
                // Unchecked directories are still searched, so a checked file below one is
                // included.
                collectChecked(items[i].getItems(), checked);
            }
        }
    }

    private static void checkSubtree(TreeItem item, boolean checked) {
        TreeItem[] children = item.getItems();
        for (int i = 0; i < children.length; i++) {
            // SWT's setChecked sends no Selection event, so this does not re-enter the listener.
            children[i].setChecked(checked);
            checkSubtree(children[i], checked);
        }
    }

    private static void expand(TreeItem item) {
        item.setExpanded(true);
        TreeItem[] children = item.getItems();
        for (int i = 0; i < children.length; i++) {
            expand(children[i]);
        }
    }

    private void fireChanged() {
        // Iterates over a copy, so a listener may add listeners during notification.
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
            ((ValueListener) it.next()).onValue(this);
        }
    }
}
