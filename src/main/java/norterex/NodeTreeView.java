package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JFace tree viewer over a tree of nodes. The input is the root; it is shown as a row of its own
 * only while the root is visible. Selection listeners hear every selection change, change
 * listeners every change of the shown content, and the registered actions are re-evaluated on each
 * selection change. Updates between beginUpdate and endUpdate are batched, and subclasses bring the
 * viewer up to date when the outermost batch ends.
 */
public abstract class NodeTreeView {
  protected TreeViewer viewer;

  /**
   * Copy-on-write lists let a listener register or remove listeners while being notified without a
   * ConcurrentModificationException.
   */
  private final List selectionListeners = new CopyOnWriteArrayList();
  private final List changeListeners = new CopyOnWriteArrayList();
  private final List nodeListeners = new CopyOnWriteArrayList();
  private final List stateListeners = new CopyOnWriteArrayList();
  private final List actions = new CopyOnWriteArrayList();

  /**
   * Set by setAutoExpand; the expansion handler then also expands chains of single children.
   */
  boolean autoExpand;

  @Nullable
  private Object input;
  private boolean rootVisible = true;
  private boolean multiSelect;
  private boolean flatMode;
  private boolean editable = true;
  private boolean dragActive;
  private boolean dropActive;
  private int updateDepth;
  @Nullable
  private UiAction defaultAction;
  @Nullable
  protected NodeChangeListener nodeListener;

  /**
   * For views that build their viewer themselves.
   */
  protected NodeTreeView() {
  }

  /**
   * Creates the tree in the parent. The tree allows several selected rows only while multiSelect is
   * set; the initial value is the opposite of singleSelection.
   *
   * @param check     whether the rows show check boxes
   * @param virtual   whether the rows are created lazily
   * @param shellSize the preferred size of the tree, or null for its natural size
   */
  protected NodeTreeView(@NotNull Composite parent, boolean singleSelection, boolean check, boolean virtual,
      @Nullable Point shellSize) {
    // SWT.MULTI is always set, since a widget's style is fixed at creation; single selection is
    // kept in onSelectionChanged while multiSelect is false.
    int style = SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
    if (check) {
      style |= SWT.CHECK;
    }
    if (virtual) {
      style |= SWT.VIRTUAL;
    }
    this.viewer = new TreeViewer(parent, style);
    // Unlike the widget style, this can be changed later through setMultiSelect.
    this.multiSelect = !singleSelection;
    if (shellSize != null) {
      LayoutUtils.setPreferredSize(viewer.getTree(), shellSize);
    }
    // Every selection change, whether by the user or through setSelection, goes through
    // onSelectionChanged.
    viewer.addSelectionChangedListener(event -> onSelectionChanged());
    viewer.addDoubleClickListener(event -> {
      // A double click does nothing until registerAction sets a default action.
      if (defaultAction != null) {
        defaultAction.run();
      }
    });
  }

  // Hooks

  /**
   * The width a row needs for the node, or null when it is not known.
   */
  protected abstract Integer getItemWidth(TreeNode node);

  /**
   * Creates the listener that mirrors changes of the nodes into the viewer.
   */
  protected abstract NodeChangeListener createListener();

  /**
   * Called when the outermost batch of updates begins.
   */
  protected void onBeginUpdate() {
  }

  /**
   * Called when the outermost batch of updates ends; brings the viewer up to date.
   */
  protected void onEndUpdate() {
    viewer.refresh();
  }

  /**
   * Called when the node was expanded or collapsed by the user or through the view.
   */
  protected void setExpandedInternal(TreeNode node, boolean expanded) {
  }

  /**
   * Redraws the node's row after its content changed.
   */
  protected void refreshItem(TreeNode node) {
    viewer.update(node, null);
  }

  /**
   * Creates the node listener, which follows the changes of the shown tree from then on; called
   * once the subclass has set up the viewer, or on the first input.
   */
  public void initialize() {
    // Runs once; later calls keep the existing listener.
    if (nodeListener == null) {
      nodeListener = createListener();
      // Only a TreeNode input is followed; any other input gets no listener.
      if (input instanceof TreeNode) {
        ((TreeNode) input).addNodeChangeListener(nodeListener);
      }
    }
  }

  // Widgets

  public TreeViewer getViewer() {
    return viewer;
  }

  public Tree getTree() {
    return viewer.getTree();
  }

  public Control getControl() {
    return viewer.getTree();
  }

  public Control getControlWidget() {
    return viewer.getTree();
  }

  public Control getTreeControl() {
    return viewer.getTree();
  }

  /**
   * The tree is its own composite; callers place it and take its shell from here.
   */
  public Composite getComposite() {
    return viewer.getTree();
  }

  public Font getFont() {
    return viewer.getTree().getFont();
  }

  /**
   * Whether the tree exists and is not disposed.
   */
  public boolean isReady() {
    // Checking viewer first lets this be asked of views built with the no-argument constructor.
    return viewer != null && !viewer.getTree().isDisposed();
  }

  public boolean isEnabled() {
    return viewer.getTree().isEnabled();
  }

  public void setEnabled(boolean enabled) {
    viewer.getTree().setEnabled(enabled);
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * The bounds of the node's row, or null when the node has no row now.
   */
  @Nullable
  public Rectangle getRowBounds(@NotNull TreeNode node) {
    // Only items that already exist are searched, so a node without a created item gives null.
    TreeItem item = findItem(viewer.getTree().getItems(), node);
    return item != null ? item.getBounds() : null;
  }

  public void setContextMenu(Menu menu) {
    viewer.getTree().setMenu(menu);
  }

  public void setMenu(@NotNull Menu menu) {
    setContextMenu(menu);
  }

  public void fillMenu(Menu menu) {
    setContextMenu(menu);
  }

  public void setDragActive(boolean dragActive) {
    this.dragActive = dragActive;
  }

  public void setDropActive(boolean dropActive) {
    this.dropActive = dropActive;
  }

  // Actions

  /**
   * Re-evaluates the action whenever the selection changes.
   */
  public void register(@NotNull AbstractAction action) {
    addAction(action);
  }

  public void addAction(@NotNull UiAction action) {
    actions.add(action);
    // Evaluated at once, so the action matches the current selection before any change.
    action.update();
  }

  /**
   * Makes the action the one a double click runs, and re-evaluates it on selection changes.
   */
  public void registerAction(@NotNull UiAction action) {
    // A later call replaces the default, while the earlier action stays registered for selection
    // updates.
    defaultAction = action;
    addAction(action);
  }

  public void registerAction(@NotNull UiAction action, @NotNull KeyStroke keyStroke) {
    // Binds the key only; the action is not added to those re-evaluated on selection changes.
    UiUtils.addKeyStrokeListener(action, keyStroke, viewer.getTree());
  }

  // Listeners

  public void addSelectionListener(@NotNull SelectedItemsListener listener) {
    selectionListeners.add(listener);
  }

  public void addListener(@NotNull NodeSelectionListener listener) {
    addSelectionListener(listener);
  }

  public void addChangeListener(@NotNull SelectedItemsListener listener) {
    addSelectionListener(listener);
  }

  /**
   * The notifier is told of every change of the shown content.
   */
  public void addChangeListener(@NotNull ChangeNotifier notifier) {
    changeListeners.add(notifier);
  }

  /**
   * The listener hears of each node that becomes the single selected node.
   */
  public void addModelListener(@NotNull NodeListener listener) {
    nodeListeners.add(listener);
  }

  public void addDoubleClickListener(@NotNull IDoubleClickListener listener) {
    viewer.addDoubleClickListener(listener);
  }

  public void addStateListener(@NotNull TreeObserver listener) {
    stateListeners.add(listener);
  }

  public void removeStateListener(@NotNull TreeObserver listener) {
    stateListeners.remove(listener);
  }

  // Input

  public void setInput(@Nullable Object input) {
    // Detaching from the old input first keeps the listener on at most one node.
    if (nodeListener != null && this.input instanceof TreeNode) {
      ((TreeNode) this.input).removeNodeChangeListener(nodeListener);
    }
    this.input = input;
    // The first input creates the listener, and initialize attaches it to that input; later inputs
    // attach it here.
    if (nodeListener == null) {
      initialize();
    } else if (input instanceof TreeNode) {
      ((TreeNode) input).addNodeChangeListener(nodeListener);
    }
    applyInput();
  }

  public void setRoot(@Nullable TreeNode root) {
    setInput(root);
  }

  /**
   * Shows the model's children as the top rows; the model node itself is no row.
   */
  public void setModel(@Nullable Object model) {
    // The root stays hidden for later setInput calls until setRootVisible changes it.
    this.rootVisible = false;
    setInput(model);
  }

  @Nullable
  public Object getInput() {
    return input;
  }

  @Nullable
  public TreeNode getRootNode() {
    // Throws a ClassCastException when the input is set but is no TreeNode; null gives null.
    return (TreeNode) input;
  }

  public boolean isRootVisible() {
    return rootVisible;
  }

  public void setRootVisible(boolean rootVisible) {
    // Skipping an unchanged value avoids resetting the viewer's input for nothing.
    if (this.rootVisible == rootVisible) {
      return;
    }
    this.rootVisible = rootVisible;
    applyInput();
  }

  public void setRootless(boolean rootless) {
    setRootVisible(!rootless);
  }

  public boolean isFlatMode() {
    return flatMode;
  }

  public void setFlatMode(boolean flatMode) {
    this.flatMode = flatMode;
    // A full refresh, labels included, redraws the rows for the new mode.
    refreshAll();
  }

  public void setAutoExpand(boolean autoExpand) {
    this.autoExpand = autoExpand;
  }

  public void setMultiSelect(boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  /**
   * A visible root node is shown as the single top row; otherwise the input's children are.
   */
  private void applyInput() {
    // Example: a visible root R gives the input NodeHolder(R) with R as the top row; a hidden one
    // gives the input R with R's children as top rows.
    Object shown = rootVisible && input instanceof TreeNode ? new NodeHolder((TreeNode) input) : input;
    viewer.setInput(shown);
    fireContentChanged();
  }

  // Updates

  public void beginUpdate() {
    // Only the outermost begin calls onBeginUpdate; nested calls just count.
    if (updateDepth++ == 0) {
      onBeginUpdate();
    }
  }

  public void endUpdate() {
    // Every endUpdate must pair with an earlier beginUpdate, so the depth is positive here.
    Guard.require(updateDepth > 0);
    if (--updateDepth == 0) {
      // The refresh and the content notification happen once, when the outermost batch closes.
      onEndUpdate();
      fireContentChanged();
    }
  }

  /**
   * Whether a batch of updates is open.
   */
  public boolean isBatching() {
    return updateDepth > 0;
  }

  public void refresh() {
    viewer.refresh();
    fireContentChanged();
  }

  /**
   * Refreshes every row, labels included.
   */
  public void refreshAll() {
    // true also updates the labels of existing rows, not only the structure.
    viewer.refresh(true);
    fireContentChanged();
  }

  public void remove(@NotNull Object node) {
    viewer.remove(node);
    fireContentChanged();
  }

  // Expansion

  public void expand(@Nullable TreeNode node) {
    if (node != null) {
      updateExpanded(node, true);
    }
  }

  public void collapse(@Nullable TreeNode node) {
    if (node != null) {
      updateExpanded(node, false);
    }
  }

  public void setExpanded(@NotNull TreeNode node, boolean expanded) {
    updateExpanded(node, expanded);
  }

  /**
   * Expands or collapses every row.
   */
  public void setExpanded(boolean expanded) {
    if (expanded) {
      viewer.expandAll();
    } else {
      viewer.collapseAll();
    }
  }

  public boolean isExpanded(@NotNull TreeNode node) {
    return viewer.getExpandedState(node);
  }

  public void updateExpanded(@NotNull TreeNode node, boolean expanded) {
    // The viewer's state is set first, then the subclass hook learns of it.
    viewer.setExpandedState(node, expanded);
    setExpandedInternal(node, expanded);
  }

  /**
   * Told by the viewer's tree listener that the user expanded the node.
   */
  public void onExpanded(@NotNull TreeNode node) {
    setExpandedInternal(node, true);
  }

  public void onCollapsed(@NotNull TreeNode node) {
    setExpandedInternal(node, false);
  }

  public void reveal(@NotNull TreeNode node) {
    viewer.reveal(node);
  }

  // Selection

  @NotNull
  public List getSelectedNodes() {
    ISelection selection = viewer.getSelection();
    if (selection instanceof IStructuredSelection) {
      // A fresh mutable copy on each call; callers may change it without touching the viewer.
      return new ArrayList(((IStructuredSelection) selection).toList());
    }
    return new ArrayList();
  }

  @NotNull
  public List getSelectedItems() {
    return getSelectedNodes();
  }

  @NotNull
  public List getItems() {
    return getSelectedNodes();
  }

  @NotNull
  public List getSelection() {
    return getSelectedNodes();
  }

  /**
   * The tree paths of the selected rows, each from the top row down to the selected node.
   */
  @NotNull
  public List getSelectedPaths() {
    List paths = new ArrayList();
    for (Object node : getSelectedNodes()) {
      List segments = new ArrayList();
      // Walks up through the content provider's getParent and builds the path top-down by
      // inserting at the front.
      for (Object element = node; element != null; element = contentProvider().getParent(element)) {
        segments.add(0, element);
        // A hidden input is no row, so it is dropped from the path again and the walk stops there.
        if (element == input && !rootVisible) {
          segments.remove(0);
          break;
        }
      }
      paths.add(new NodePath(segments));
    }
    return paths;
  }

  /**
   * The single selected node, or null when none or several are selected.
   */
  @Nullable
  public TreeNode getSelectedNode() {
    List nodes = getSelectedNodes();
    // Several selected nodes give null, just as none does.
    return nodes.size() == 1 ? (TreeNode) nodes.get(0) : null;
  }

  /**
   * The node the keyboard works on: the first selected one, or null without a selection.
   */
  @Nullable
  public Object getFocusedNode() {
    List nodes = getSelectedNodes();
    return nodes.isEmpty() ? null : nodes.get(0);
  }

  public boolean hasSelection() {
    return !viewer.getSelection().isEmpty();
  }

  public void setSelection(@Nullable TreeNode node) {
    selectElements(node == null ? Collections.emptyList() : Collections.singletonList(node));
  }

  public void select(@Nullable Object node) {
    // null goes through setSelection and clears the selection.
    if (node == null || node instanceof TreeNode) {
      setSelection((TreeNode) node);
    } else {
      selectElements(Collections.singletonList(node));
    }
  }

  public void setSelectedItem(@Nullable Object node) {
    select(node);
  }

  public void setSelectedNode(@Nullable Object node) {
    select(node);
  }

  /**
   * Selects the input node itself.
   */
  public void selectInput() {
    select(input);
  }

  public void selectItems(@NotNull Set nodes) {
    // The set's iteration order becomes the order of the selection.
    selectElements(new ArrayList(nodes));
  }

  public void deselect(@NotNull Object node) {
    List nodes = getSelectedNodes();
    // Only a node that is selected changes the selection; otherwise nothing is fired.
    if (nodes.remove(node)) {
      selectElements(nodes);
    }
  }

  private void selectElements(@NotNull List nodes) {
    // The viewer reports the new selection to onSelectionChanged.
    viewer.setSelection(new StructuredSelection(nodes), true);
  }

  private void onSelectionChanged() {
    List nodes = getSelectedNodes();
    if (!multiSelect && nodes.size() > 1) {
      // Keeps only the first selected row while several rows may not be selected.
      viewer.setSelection(new StructuredSelection(nodes.get(0)), true);
      // The narrowed selection comes back through this method, so listeners hear only of the
      // single row.
      return;
    }
    // Listeners get a read-only view of the selection.
    Collection selection = Collections.unmodifiableList(nodes);
    for (Object listener : selectionListeners) {
      ((SelectedItemsListener) listener).onChanged(selection);
    }
    // Node listeners hear only of a single selected node.
    if (nodes.size() == 1) {
      for (Object listener : nodeListeners) {
        ((NodeListener) listener).onNodeSelected(nodes.get(0));
      }
    }
    for (Object action : actions) {
      // Performable actions run on every selection change; all others are only re-evaluated.
      if (action instanceof Performable) {
        ((Performable) action).perform();
      } else {
        ((UiAction) action).update();
      }
    }
  }

  private void fireContentChanged() {
    for (Object notifier : changeListeners) {
      ((ChangeNotifier) notifier).notifyChange();
    }
  }

  // Walking

  /**
   * The number of nodes the tree shows, expanded or not.
   */
  public int getNodeCount() {
    // Counts by walking the whole tree on every call.
    return flatten(this).size();
  }

  /**
   * Every node the tree shows, expanded or not, parents before their children.
   */
  @NotNull
  public static List flatten(@NotNull NodeTreeView view) {
    return collectDescendants(view);
  }

  /**
   * The nodes below the input, parents before their children, as the content provider gives them.
   */
  @NotNull
  public static List collectDescendants(@NotNull NodeTreeView view) {
    List result = new ArrayList();
    // Starts from what the viewer shows, which is the holder while the root is visible, not the
    // raw input.
    Object shown = view.viewer.getInput();
    if (shown == null) {
      return result;
    }
    ITreeContentProvider provider = view.contentProvider();
    collect(provider, provider.getElements(shown), result);
    return result;
  }

  private static void collect(ITreeContentProvider provider, Object[] elements, List result) {
    for (Object element : elements) {
      result.add(element);
      // Every branch is walked, expanded or not, with one level of recursion per tree level.
      if (provider.hasChildren(element)) {
        collect(provider, provider.getChildren(element), result);
      }
    }
  }

  private ITreeContentProvider contentProvider() {
    // The cast fails when the viewer's content provider is no tree content provider.
    return (ITreeContentProvider) viewer.getContentProvider();
  }

  // Labels

  /**
   * Lets the content provider draw the rows; returns the label provider built on it.
   */
  @NotNull
  protected NodeContentProvider installLabelProvider(@NotNull ContentProvider provider) {
    NodeContentProvider renderer = new NodeContentProvider(provider);
    viewer.setLabelProvider(styledLabels(renderer));
    return renderer;
  }

  /**
   * Draws the rows through the content provider with the toggle of each row's check state in
   * front of its text; a click on a toggle changes the state.
   */
  public void showCheckStates(@NotNull ContentProvider provider) {
    StyledLabelProvider labels = styledLabels(new NodeContentProvider(provider));
    labels.attach(this, provider.getFilter());
    viewer.setLabelProvider(labels);
  }

  /**
   * The owner-drawn labels of the rows: each node's image and styled text, as the renderer writes
   * them.
   */
  @NotNull
  private static StyledLabelProvider styledLabels(@NotNull final NodeContentProvider renderer) {
    return new StyledLabelProvider() {
      @Override
      protected CellContent getContent(Object data) {
        // The image is always the unselected one; only the text follows the selection.
        return data instanceof TreeNode ? renderer.getImage((TreeNode) data, false) : null;
      }

      @Override
      protected void fillText(Object data, boolean selected, MessageBuilder text) {
        if (data instanceof TreeNode) {
          renderer.loadNode((TreeNode) data, selected, text);
        }
      }

      @Override
      protected boolean isRightAligned() {
        return false;
      }
    };
  }

  @Nullable
  private static TreeItem findItem(TreeItem[] items, Object node) {
    for (TreeItem item : items) {
      // Matches by identity, since the viewer keeps the element itself as each item's data.
      if (item.getData() == node) {
        return item;
      }
      // Searches depth first through the children of each item, parents before their children.
      TreeItem found = findItem(item.getItems(), node);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
