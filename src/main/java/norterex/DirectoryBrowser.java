package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree of directories starting at the file system roots, with navigation actions and a
 * paste-a-path shortcut. Members other than the constructor need createControl to have run first.
 */
public final class DirectoryBrowser {
    private final Context displayer;
    private final NodeAdapter treeStrategy;
    TreeHost treeView;
    private NodeSelectionModel selectionModel;
    private boolean showHidden;
    /**
     * Counts nested navigateTo calls. While it is above zero, FileSelectionListener ignores
     * selection events.
     */
    transient int suppressCount;
    private UiAction upAction;
    private UiAction forwardAction;
    private UiAction homeAction;
    /**
     * The directory of the single selected node, kept after the tree is disposed.
     */
    private File directory;

    public DirectoryBrowser(@NotNull Context displayer) {
        this.displayer = displayer;
        this.treeStrategy = new FileTreeContentProvider(this);
    }

    /**
     * Null when nothing is selected.
     */
    @Nullable
    public File getSelectedFile() {
        DirectorySelection node = (DirectorySelection) this.selectionModel.getSelectedNode();
        return (node == null) ? null : node.getDirectory();
    }

    @Nullable
    public File getDirectory() {
        return this.directory;
    }

    public UiAction getUpAction() {
        return this.upAction;
    }

    public UiAction getForwardAction() {
        return this.forwardAction;
    }

    public UiAction getHomeAction() {
        return this.homeAction;
    }

    @NotNull
    public NodeSelectionModel getSelectionModel() {
        final NodeSelectionModel selectionModel = this.selectionModel;
        // Null until createControl has run.
        if (selectionModel == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return selectionModel;
    }

    public Control createControl(Composite parent, Point point) {
        // The root is filled with the file system roots before the tree is built, so the first
        // expand already has children.
        final DirectorySelection root = DirectorySelection.createRoot();
        this.populateNode(null, root);
        this.treeView = TreeHost.create(parent, true, point, DirectoryLabelProvider.INSTANCE);
        this.treeView.setRootless(false);
        this.treeView.setInput(root);
        this.treeView.expand(root);
        this.treeView.setMultiSelect(true);
        // Added before the selection model, so its actions see the new directory.
        this.treeView.addSelectionListener(selection -> this.directory = selection.size() == 1 ? ((DirectorySelection) selection.iterator().next()).getDirectory() : null);
        // Binds PasteAction to a MOD1 key stroke on the tree widget.
        UiUtils.addKeyStrokeListener(new PasteAction(this), KeyStroke.getInstance(SWT.MOD1, 118), this.treeView.getControlWidget());
        this.upAction = new ReloadAction(this);
        final LoadAction viewAction = new LoadAction(this);
        this.forwardAction = new OpenHomeAction(this);
        // Needs treeView, and must exist before CreateDirectoryTask, which receives it.
        this.selectionModel = new NodeSelectionModel(this.treeView);
        this.homeAction = new CreateDirectoryTask(this, this.displayer, this.selectionModel);
        final MenuBuilder builder = new MenuBuilder(false, parent.getShell());
        builder.addDefault(this.upAction);
        builder.addDefault(this.forwardAction);
        builder.addDefault(this.homeAction);
        builder.refreshDirty();
        builder.addDefault(viewAction);
        this.treeView.fillMenu(builder.getMenu());
        // Added last, so the setup steps above run before this listener is attached.
        this.treeView.addModelListener(new FileSelectionListener(this));
        return this.treeView.getControl();
    }

    public void openDefaultDirectory() {
        // Only when nothing is selected, so an existing selection is kept.
        if (Platform.isUnixFileSeparator() && this.getSelectedFile() == null) {
            this.setCurrentDirectory(new File(SystemProperties.USER_HOME));
        }
    }

    public boolean isShowHidden() {
        return this.showHidden;
    }

    public void setShowHidden(final boolean showHidden) {
        // An unchanged value skips the refresh and its tree merge.
        if (this.showHidden == showHidden) {
            return;
        }
        this.showHidden = showHidden;
        this.refresh();
    }

    public void setCurrentDirectory(File dir) {
        this.navigateTo(dir, true, true);
    }

    public void refresh() {
        final DirectorySelection selectedNode = (DirectorySelection) this.selectionModel.getSelectedNode();
        // Taken before the merge so the selected node's expanded state can be restored afterwards.
        final boolean reveal = selectedNode != null && this.treeView.isExpanded(selectedNode);
        TreeSynchronizer.merge(this.treeView, this.treeStrategy);
        if (selectedNode != null) {
            // No rescan here, because the merge has already updated the children.
            this.navigateTo(selectedNode.getDirectory(), reveal, false);
        }
    }

    final void pasteDirectory() {
        final Clipboard clipboard = new Clipboard(this.treeView.getControl().getDisplay());
        final Object contents = clipboard.getContents(TextTransfer.getInstance());
        clipboard.dispose();
        if (!(contents instanceof String)) {
            return;
        }
        final String path = (String) contents;
        // Empty and relative paths are ignored. Only absolute text paths navigate.
        if (path.length() == 0) {
            return;
        }
        final File dir = new File(path);
        if (!dir.isAbsolute()) {
            return;
        }
        this.setCurrentDirectory(dir);
    }

    private void navigateTo(final File dir, final boolean expandTarget, final boolean rescan) {
        // A missing or non-directory target falls back to the working directory. Separators become
        // '/' because resolvePath splits on '/' only, e.g. "C:\work" becomes "C:/work".
        final String path = ((dir == null || !dir.isDirectory()) ? SystemProperties.USER_DIR : dir.getAbsolutePath()).replace(File.separatorChar, '/');
        final DirectorySelection treeNode = this.resolvePath(path, rescan);
        if (treeNode == null) {
            return;
        }
        // mutes the selection listener while the tree is changed from here
        ++this.suppressCount;
        try {
            // Without expandTarget only the parent opens, so the target is shown but stays
            // collapsed.
            this.treeView.expand(expandTarget ? treeNode : ((DirectorySelection) treeNode.getParent()));
            this.treeView.setSelectedItem(treeNode);
            this.treeView.reveal(treeNode);
        } finally {
            // Kept in finally so an exception during expand cannot leave the listener muted.
            --this.suppressCount;
        }
        this.treeView.reveal(treeNode);
    }

    void expandNode(final DirectorySelection directorySelection) {
        this.populateNode(directorySelection.getDirectory(), directorySelection);
    }

    private void populateNode(final File file, final DirectorySelection directorySelection) {
        directorySelection.scan(listChildren(file), this.treeStrategy);
    }

    /**
     * Walks from the tree input one path component at a time and returns the deepest node that
     * matched. It returns the input itself if the first component matches nothing. For tokens
     * home, a, missing, the node reached for "a" is returned. With rescan, each node on the way is
     * repopulated before its children are searched, so newly created directories are found.
     */
    private DirectorySelection resolvePath(final String path, final boolean rescan) {
        DirectorySelection directorySelection = (DirectorySelection) this.treeView.getInput();
        if (rescan) {
            this.expandNode(directorySelection);
        }
        final StringTokenizer stringTokenizer = new StringTokenizer(path, "/");
        while (stringTokenizer.hasMoreTokens()) {
            final DirectorySelection child = findChild(directorySelection, stringTokenizer.nextToken());
            if (child == null) {
                break;
            }
            directorySelection = child;
            if (!rescan) {
                continue;
            }
            this.expandNode(directorySelection);
        }
        return directorySelection;
    }

    final List listChildren(@Nullable final File file) {
        // A null file means the top level.
        final Collection collection = (file != null) ? FileUtils.listChildFiles(file) : listRoots();
        final ArrayList arrayList = new ArrayList(collection);
        // the drive roots on Windows are kept unfiltered
        if (file != null || !Platform.isWindows()) {
            // Keeps only directories that are not hidden, or all directories when showHidden is
            // set. Plain files are always dropped.
            final Iterator<File> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                final File child = iterator.next();
                if (child.isDirectory() && this.isVisibleDirectory(child)) {
                    continue;
                }
                iterator.remove();
            }
        }
        Collections.sort(arrayList, new FileNameComparator(this));
        return arrayList;
    }

    private boolean isVisibleDirectory(final File file) {
        return this.showHidden || !FileUtils.isHiddenFile(file);
    }

    private static DirectorySelection findChild(final DirectorySelection parent, final String name) {
        for (final DirectorySelection child : (List<DirectorySelection>) parent.getChildren()) {
            if (StringUtils.equalsFileName(child.getShortName(), name)) {
                return child;
            }
        }
        return null;
    }

    private static Collection listRoots() {
        // With a single root, as on Unix, the top level shows that root's children instead of the
        // root itself.
        final File[] listRoots = File.listRoots();
        return (listRoots.length == 1) ? FileUtils.listChildFiles(listRoots[0]) : Arrays.asList(listRoots);
    }
}
