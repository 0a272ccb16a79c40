package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Multi-page wizard: pages are kept in order in an item group; back and next move through the
 * enabled pages.
 */
public abstract class Wizard extends PageHandle
{
  private static final LogSink LOG = LogManager.getLogSink("wizard");

  private final ItemGroup history = new ItemGroup();

  @Nullable
  private LayoutComposite contentPanel;
  private final MessagePanel titleBar;
  private final ButtonBar navigation;
  private boolean headerVisible = true;

  protected abstract void buildPages();

  protected Wizard(int style, @NotNull Context owner)
  {
    this(style, null, owner);
  }

  protected Wizard(int style, @Nullable Image image, @NotNull Context owner) {
    super(style, owner);
    this.titleBar = new MessagePanel(null, null, image);
    UiAction backAction = new ShowPanelTask(this);
    backAction.setText(DialogStrings.getPreviousText());
    DialogAction nextAction = new NextAction(this);
    nextAction.setText(DialogStrings.getNextText());
    DialogAction finishAction = new FinishAction(this);
    finishAction.setText(DialogStrings.getFinishText());
    ButtonAction cancelAction = new ButtonAction(this, DialogStrings.getCancelText(), -1);
    this.navigation = new ButtonBar(backAction, nextAction, finishAction, cancelAction);
  }

  protected void build(@NotNull Shell shell)
  {
    createLayout(shell);
  }

  protected void focusDefault()
  {
    onRestore();
  }

  public void updateNavigation()
  {
    this.navigation.getPageHandle().updateNavigation();
  }

  /**
   * Disposes every page from the first onwards before the dialog itself.
   */
  protected void onDispose()
  {
    for (WizardPage page = this.history.getFirst(); page != null; page = this.history.getNext(page)) {
      page.dispose();
    }
    super.onDispose();
  }

  protected void onRestore()
  {
    focusPage(this.history.getCurrent(), this.navigation.getDefaultButton());
  }

  /**
   * Every page is told of the dismissal, not only the current one.
   */
  protected void onDismiss(int result)
  {
    for (WizardPage page = this.history.getFirst(); page != null; page = this.history.getNext(page)) {
      page.onDismiss();
    }
    super.onDismiss(result);
  }

  protected final Composite createLayout(@Nullable Composite parent)
  {
    // Pages must exist before their controls are created in the content panel.
    buildPages();
    Composite container = WidgetFactory.createComposite(parent);
    this.contentPanel = new LayoutComposite(container);
    this.history.createControls(this.contentPanel);
    Control buttonBar = this.navigation.createControl(container);
    Composite header = createHeader(container);
    header.setVisible(this.headerVisible);
    Control titleArea = this.titleBar.createContent(container);
    // Enters the first page only after the header and button bar exist, since entering updates the
    // title and buttons.
    enterPage(this.history.getFirst());
    GridHelper grid = new GridHelper(container);
    grid.stretchColumnAlt();
    grid.stretchColumnAlt();
    grid.leftColumnAlt();
    grid.leftColumnAlt(ThemeProvider.getInstance().getSpacing().topMargin);
    grid.leftColumnAt(ThemeProvider.getInstance().getSpacing().columnGap);
    // The title area spans this row and the one above, which grows to the title area's height.
    grid.ifRequiredColumnAt(ThemeProvider.getInstance().leftSpacing());
    grid.leftColumnAt(6);
    // The page takes the room that the window leaves it.
    grid.stretchColumn();
    grid.leftColumnAt(ThemeProvider.getInstance().getGap());
    grid.leftColumn();
    grid.leftColumnAt(ThemeProvider.getInstance().getSpacing().buttonSpacing);
    grid.placeControl(header, 0, 0, 4, 1);
    grid.placeControl(titleArea, 0, 1, 2, 3);
    grid.placeControl(this.contentPanel, 3, 2);
    grid.placeControl(buttonBar, 5, 2);
    return container;
  }

  /**
   * Shows or hides the header with the list of page steps; set before the wizard opens.
   */
  public void setHeaderVisible(boolean visible) {
    this.headerVisible = visible;
  }

  @NotNull
  public final ButtonBar getNavigation() {
    return this.navigation;
  }

  @NotNull
  public final WizardPage getCurrentPage() {
    return this.history.getCurrent();
  }

  @Nullable
  public final WizardPage getNextPage() {
    return this.history.getNext(this.history.getCurrent());
  }

  @Nullable
  public final WizardPage getPreviousPage() {
    return this.history.getPrevious(this.history.getCurrent());
  }

  public void setInfo(@Nullable String message) {
    this.titleBar.setWarning(message);
  }

  public final boolean hasPage(WizardPage page) {
    return this.history.isItemEnabled(page);
  }

  /**
   * Enabling or disabling a page changes the neighbours, so the buttons are refreshed.
   */
  public void showPage(@NotNull WizardPage page, boolean enabled) {
    this.history.setItemEnabled(page, enabled);
    updateButtons(this.history.getCurrent());
  }

  public final void goToPage(WizardPage page) {
    enterPage(page);
    focusPage(page, this.navigation.getDefaultButton());
  }

  public final void setHeader(@NotNull Control content, @Nullable String title, @Nullable String message)
  {
    this.contentPanel.setContent(content);
    this.titleBar.setTitle(title);
    this.titleBar.setMessage(message);
  }

  /**
   * Result code 2 is passed to dismissal after beforeFinish.
   */
  public final void finish() {
    beforeFinish();
    onDismiss(2);
  }

  protected void beforeFinish()
  {
  }

  public final void next() {
    Fonts.reset();
    goToPage(getNextPage());
  }

  public final void reload() {
    goToPage(this.history.getCurrent());
  }

  public void back() {
    goToPage(getPreviousPage());
  }

  @NotNull
  public Control getPageControl(@NotNull WizardPage page)
  {
    return this.history.getControl(page);
  }

  /**
   * Order matters: the old page hides first, then the new page is prepared before its control and
   * header are shown and it becomes current.
   */
  protected void enterPage(@NotNull WizardPage page)
  {
    this.history.getCurrent().hide();
    page.prepare();
    setHeader(getPageControl(page), page.getTitle(), page.getInfo());
    this.history.setCurrent(page);
    page.show();
    updateButtons(page);
  }

  final void addPage(@NotNull WizardPage page) {
    this.history.addItem(page);
  }

  void showMessage(@Nullable String message, boolean busy) {
    LOG.info("message (" + busy + toString() + "): " + message);
    this.titleBar.setError(message);
    this.navigation.setBusy(busy);
  }

  @NotNull
  final Control renderWith(@NotNull Transformer transformer)
  {
    return (Control)transformer.transform(this.contentPanel);
  }

  private void notifyEnter() {
    getCurrentPage().onEnter();
  }

  final void notifyLeave()
  {
    getCurrentPage().onLeave();
  }

  /**
   * Focuses the default button first, then the page's own focus control, its first focusable child
   * or the button again.
   */
  private void focusPage(@NotNull WizardPage page, @Nullable Button defaultButton)
  {
    if (defaultButton != null) {
      focusButton(defaultButton);
    }

    Control focusControl = page.getFocusControl();
    if (focusControl == null)
      focusControl = UiUtils.findFirstFocusable(getPageControl(page));
    if (focusControl == null)
      focusControl = defaultButton;
    if (focusControl != null)
      focusControl.setFocus();
  }

  private void focusButton(@Nullable Button button) {
    if (button != null && !button.isDisposed() && button.isEnabled()) {
      button.setFocus();
    }
  }

  private Composite createHeader(@Nullable Composite parent) {
    Composite header = WidgetFactory.createComposite(parent);
    // System color 25 is used as the header background and is also passed to the item bar.
    Color background = header.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
    header.setBackground(background);
    header.addPaintListener(new HeaderEdgePainter(this, header));
    GridHelper grid = new GridHelper(header);
    grid.leftColumnAlt(ThemeProvider.getInstance().getSpacing().headerMargin);
    grid.stretchColumnAlt();
    grid.stretchColumnAlt();
    grid.leftColumnAt(ThemeProvider.getInstance().getSpacing().columnGap);
    grid.leftColumn();
    grid.leftSpacingColumn();
    ItemBar itemBar = new ItemBar(background, this.history, header);
    grid.placeControl(itemBar, 1, 1);
    return header;
  }

  /**
   * Back depends on the given page while next is taken from the current page; enterPage sets both
   * to the same page first.
   */
  private void updateButtons(@NotNull WizardPage page) {
    this.navigation.setBackEnabled(this.history.getPrevious(page) != null);
    this.navigation.setNextEnabled(this.history.getNext(this.history.getCurrent()) != null);
  }
}
