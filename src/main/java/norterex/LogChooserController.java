package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Handles one or more chooser items.
 *
 */
public final class LogChooserController {
  private final LogChooserRepositoryHandle repositoryHandle;
  final RootSelectionModel rootSelectionModel;
  private final LogCache logCache;
  private final LogChooserContext context;
  private final TagListPanel itemModel;
  private final ProcessListener refreshExecutor;
  private final Context progress;
  private final ProgressSource sourceMonitor;
  private final UiAction itemTree;
  ChooserList itemList;
  private FilterPanel rootSelector;
  private Button filterButton;

  /**
   * A null windowStateCache is replaced by the root setting stored for this repository's cache
   * directory.
   */
  public LogChooserController(@NotNull LogChooserRepositoryHandle repositoryHandle, @NotNull LogChooserContext context,
                              StoredValue windowStateCache, ProgressSource monitor,
                              @NotNull Context processingContext) {
    this.repositoryHandle = repositoryHandle;
    this.context = context;
    this.sourceMonitor = monitor;
    this.progress = processingContext;

    refreshExecutor = context.getRepositoryManager();
    CacheDir cacheDir = new CacheDir(repositoryHandle.getRepository().getRepositoryRoot().getDirectory());
    TableState cachedRootSelection = context.getTableState(cacheDir);
    if (windowStateCache == null) {
      windowStateCache = context.getRootSetting(cacheDir);
    }
    // The cache is not force-refreshed here; the provider reuses it for the same repository unless
    // it grew too large.
    logCache = context.getLogCacheProvider().getCache(repositoryHandle.getRepository(), false);
    RootStore rootCache =
      new RootStore(windowStateCache);

    itemList = new ChooserList(cachedRootSelection.getColumnState(), context.getSettings(),
                                                      cachedRootSelection.getSortState(), context.getDisplayOptions(), false);
    itemModel = new TagListPanel(cacheDir,
                                                                             logCache, rootCache,
                                                                             context.getRepositoryCache(), refreshExecutor);
    rootSelectionModel =
      new RootSelectionModel(itemModel, logCache, rootCache, windowStateCache);
    // The tag panel starts only after the list, root store and selection model exist, since it is
    // wired to all three.
    itemModel.start(itemList, rootCache, rootSelectionModel.createListener(), monitor);
    itemTree = new RootSelectorTask(cacheDir, context.createRootSelection(monitor), rootSelectionModel,
                                               context.getHistory(), processingContext).createAction();
  }

  /**
   * Selected items sorted by descending order index, without items that have no commit and no
   * entries.
   */
  List collectItems() {
    List items = collectSortedItems();
    removeHidden(items);
    removeEmpty(items);
    return items;
  }

  public ChooserItem getSelectedItem() {
    List selection = collectItems();
    // Returns null unless exactly one item remains after filtering.
    return selection.size() == 1? (ChooserItem)selection.get(0) : null;
  }

  public void addAction(UiAction action) {
    this.itemList.addAction(action);
  }

  public ChooserList getItemList() {
    return itemList;
  }

  public void clearItems() {
    this.itemList.clear();
  }

  public void refresh(final Runnable aCallback) {
    this.refreshAsync(false, aCallback);
  }

  public void dispose() {
    // Saves the current root selection before the tag panel stops.
    rootSelectionModel.refresh();
    this.itemModel.stop();
  }

  public Composite createControl(Composite parent) {
    Composite panel = WidgetFactory.createComposite(parent);
    Control treePanel = this.itemList.createControl(this.itemModel.getContentProvider(), panel, this.itemModel.getLabelProvider());
    this.rootSelector = this.itemList.getRootSelector();
    Control rootSelectorOption = this.rootSelector.createControl(panel);
    filterButton = ButtonFactory.createButton(itemTree, panel);

    // Tab order runs root selector, filter button, then the list, not the order the controls were
    // created in.
    panel.setTabList(new Control[]{rootSelectorOption, filterButton, treePanel});
    
    TableSelectionModel selectionModel = this.itemList.getSelectionModel();

    MenuBuilder copyMenu = new MenuBuilder(false, parent.getShell());
    copyMenu.addDefault(new ChooserCopyMessageAction(this, "Copy Message", selectionModel, panel.getDisplay()));
    copyMenu.addDefault(new ChooserCopyIdAction(this, "Copy ID", selectionModel, panel.getDisplay()));
    copyMenu.refreshDirty();
    copyMenu.addDefault(new LogChooserRefreshAction(this, "Refresh"));
    itemList.setMenu(copyMenu.getMenu());

    // Three rows (fixed, gap, fill) by three columns (fill, gap, fixed); the list spans all three
    // columns of row 2.
    GridHelper gridHelper = new GridHelper(panel);
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.stretchColumn();
    gridHelper.stretchColumnAlt();
    gridHelper.leftSpacingWide();
    gridHelper.leftColumnAlt();

    gridHelper.placeControl(rootSelectorOption, 0, 0, false, true, false, true);
    gridHelper.placeControl(filterButton, 0, 2, false, true, false, true);
    gridHelper.placeControl(treePanel, 2, 0, 1, 3);

    return panel;
  }

  /**
   * Throws without a message when nothing is left, and with illegalSizeMessage when more than one
   * item is left.
   */
  public void validateSelection(String illegalSizeMessage) throws ActionAbortException {
    List selectedItems = this.collectSortedItems();
    removeEmpty(selectedItems);
    removeHidden(selectedItems);
    if(selectedItems.isEmpty()) {
      throw new ActionAbortException();
    }
    if(selectedItems.size() > 1) {
      throw new ActionAbortException(illegalSizeMessage);
    }
  }

  public void setEnabled(boolean enabled) {
    this.rootSelector.setFilterEnabled(enabled);
    itemTree.setEnabled(enabled);
    itemList.setEnabled(enabled);
  }

  public void attachTo(MnemonicAssigner assigner) {
    assigner.addButton(filterButton);
  }

  public LogCache getCache() {
    return this.logCache;
  }

  final void refreshAsync(final boolean allowPull, final Runnable onDone) {
    TaskRunner.run(new LogChooserRefreshTask(this, sourceMonitor, allowPull, onDone),
                   refreshExecutor, "Refresh", true, sourceMonitor, progress);
  }

  /**
   * Runs off the UI thread; the repository lease is always released, even if loading the log
   * fails.
   */
  final UiUpdate createUpdater(boolean onForcedRefresh) {
    boolean reload;
    RepositoryLease repository = context.getRepositoryCache().acquire(repositoryHandle.getRepository().getRepositoryRoot());

    try {
      LogCache logCache = itemModel.getTagStore();
      logCache.load(repository, ProgressReporter.NULL, Cancellable.NONE);
      rootSelectionModel.setRootSelection(logCache.getLog());
      // Tags reload when forced or when the repository's branch state no longer matches the loaded
      // log.
      reload = onForcedRefresh || !Equality.equal(
        BranchState.forContext(repository.getRepository()), logCache.getLog().getBranchState());
    } finally {
      repository.release();
    }

    itemModel.reloadTags(Collections.emptyList(), reload);
    UiUpdate updater = new SelectionRestorer(this);
    if (updater == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return updater;
  }

  /**
   * Copies the selection so that sorting and removal leave the list's own selection untouched.
   */
  private List collectSortedItems() {
    ArrayList items = new ArrayList(itemList.getSelectedItems());
    Collections.sort(items, new ChooserItemComparator(this));
    return items;
  }

  /**
   * Removes items that have no commit but do have entries; items with a commit or with no entries
   * stay.
   */
  private static void removeHidden(List sortedItems) {
    Iterator iter = sortedItems.iterator();

    while(true) {
      CommitItem item;
      do {
        do {
          if(!iter.hasNext()) {
            return;
          }

          item = (CommitItem)iter.next();
        } while(item.getCommit() != null);
      } while(item.getEntries().size() <= 0);

      iter.remove();
    }
  }

  /**
   * Removes items that have neither a commit nor any entries.
   */
  private static void removeEmpty(List sortedItems) {
    Iterator iter = sortedItems.iterator();

    while(iter.hasNext()) {
      CommitItem item = (CommitItem)iter.next();
      if(item.getCommit() == null && item.getEntries().isEmpty()) {
        iter.remove();
      }
    }
  }
}
