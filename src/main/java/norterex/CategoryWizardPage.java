package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wizard page with a category tree on the left and the content of the selected category on the
 * right.
 */
public abstract class CategoryWizardPage extends ButtonBarPage
{
  @Nullable
  private LayoutComposite contentPanel;

  @Nullable
  private Label titleLabel;

  @Nullable
  TreeHost navigator;
  /**
   * One-element array, read on open to choose the starting node and written on dismiss so the
   * caller keeps the last label.
   */
  private final String[] initialPath;
  private final CategoryNode rootNode = new CategoryNode(null, "root");

  final Map<Control, CategoryNode> nodesByControl = new HashMap();

  @Nullable
  private CategoryNode pendingNode;

  protected abstract void createCategories(Composite parent);

  protected CategoryWizardPage(int style, @NotNull String[] initialPath, @NotNull Context owner)
  {
    super(style, owner);
    // Only slot 0 is ever read or written.
    Guard.require(initialPath.length == 1);
    this.initialPath = initialPath;
  }

  @NotNull
  protected Control createContent(@NotNull Composite parent)
  {
    Composite container = WidgetFactory.createComposite(parent);
    // The content must be created after the tree is rooted and before the pending node is shown,
    // since createContent fills pendingNode through addNode.
    this.navigator = TreeHost.create(container, true, null);
    this.navigator.setRootVisible(false);
    this.navigator.setRoot(this.rootNode);
    this.contentPanel = new LayoutComposite(container);
    createCategories(this.contentPanel);
    this.navigator.setExpanded(this.rootNode, true);
    // Every category open, so the tree is as wide as its longest label.
    this.navigator.setExpanded(true);
    LayoutUtils.cachePreferredSize(this.navigator.getControl());
    this.navigator.addListener(new SelectionChangeListener(this));
    this.titleLabel = WidgetFactory.createTextLabel("Page title", container);
    this.titleLabel.setFont(Fonts.current().title());
    this.contentPanel.setListener(new ControlSelectionListener(this));
    // Shows either the node whose label matches the initial path or else the first node added.
    if (this.pendingNode != null) {
      showNode(this.pendingNode);
      this.pendingNode = null;
    }
    GridHelper grid = new GridHelper(container);
    // The content's column and row take the room the dialog gives; the tree keeps its width.
    grid.leftColumnAlt();
    grid.leftColumnAlt(6);
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftColumnAt(6);
    grid.stretchColumn();
    // Tree spans three rows of column 0; title and content share column 2.
    grid.placeControl(this.navigator.getControl(), 0, 0, 3, 1);
    grid.placeControl(this.titleLabel, 0, 2);
    grid.placeControl(this.contentPanel, 2, 2);
    return container;
  }

  protected void onRestore()
  {
    UiUtils.focusFirstMatching(this.contentPanel.getContent());
  }

  /**
   * Remembers the label of the selected category for the next opening.
   */
  protected void close(int result) {
    CategoryNode selectedNode = (CategoryNode)this.navigator.getSelectedNode();
    if (selectedNode != null)
      this.initialPath[0] = selectedNode.getLabel();
    super.close(result);
  }

  @NotNull
  protected final CategoryNode addNode(@NotNull Control control, @NotNull String label, @Nullable CategoryNode parent)
  {
    CategoryNode node = createNode(control, label, parent);
    if (this.pendingNode == null) {
      this.pendingNode = node;
    }
    if ((this.initialPath[0] != null) && (Equality.areEqual(this.initialPath[0], node.getLabel())))
      this.pendingNode = node;
    return node;
  }

  @NotNull
  protected final CategoryNode addPage(@NotNull String label, @Nullable CategoryNode parent)
  {
    Composite page = WidgetFactory.createComposite(this.contentPanel);
    Control hint = Labels.createLabel("Please select a subcategory.", Fonts.current().label(), page);
    GridHelper grid = new GridHelper(page);
    grid.leftColumnAlt();
    grid.leftColumn();
    grid.placeControl(hint, 0, 0);
    return createNode(page, label, parent);
  }

  @NotNull
  protected final CategoryNode addSource(@NotNull PageSource source, @Nullable CategoryNode parent, @NotNull Composite composite) {
    return addNode(source.createControl(composite), source.getTitle(), parent);
  }

  /**
   * Nodes without a control, such as the root, are ignored.
   */
  protected final void showNode(CategoryNode node)
  {
    final Control control = node.control;

    if (control == null)
    {
      return;
    }
    // Selects in the tree only when needed, avoiding a repeated selection event.
    if (this.navigator.getSelectedNode() != node)
      this.navigator.select(node);
    this.contentPanel.setContent(control);
    this.titleLabel.setText(node.getLabel());
  }

  private CategoryNode createNode(Control control, String label, CategoryNode parent) {
    CategoryNode node = new CategoryNode(control, label);
    if (parent == null)
      parent = this.rootNode;
    parent.addChild(node);
    // Lets content controls be mapped back to their node when they request selection.
    this.nodesByControl.put(control, node);
    return node;
  }

  void selectNode(CategoryNode node)
  {
    if (node == null)
      return;
    showNode(node);
  }
}
