package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Tree model over a RefSnapshot. It reloads when the cache dir or the expand flag changes, and
 * derives the refresh result and flags from the snapshot.
 */
public final class RefTreePanel extends AbstractBranchPanel implements RefTreeSnapshot
{
    public static RefTreePanel create(@NotNull GraphPaintContext ctx, RefViewFilter filter,
            @NotNull RefTreeBuilder evt)
    {
        return new RefTreePanel(new RefLabelProvider(ctx.getPalette()), evt, ctx,
                filter);
    }

    private RefTreePanel(@NotNull RefLabelProvider indexView1, @NotNull RefTreeBuilder handler,
            @NotNull GraphPaintContext ctx, RefViewFilter filter)
    {
        // The same label provider fills both places where the base class takes one.
        super(handler, indexView1, indexView1, ctx, filter,
                new NodeComparator());
        treeBuilder = handler;
        graphSource = ctx;
    }

    @NotNull
    protected TreeRenderer createRenderer(@NotNull ProjectContext context,
            RefSnapshot anEntries, @NotNull ResultHolder anIgnored)
    {
        return new BranchRefresher(context, anEntries,
                graphSource.getLayout(), graphSource.getWorkingTree(), anIgnored,
                true);
    }

    public void update(CacheDir spec, boolean refsExpand,
            boolean forceInit)
    {
        Fonts.init();
        boolean stateMatch = CacheDir.matches(spec,
                getCacheDir()) && refsExpand == expanded;
        // A reload happens when it is forced or when the cache dir or expand state has changed;
        // otherwise nothing happens.
        if (forceInit || !stateMatch)
        {
            // Stored before reload so the read uses the new directory and flag.
            setCacheDir(spec);
            expanded = refsExpand;
            reload();
        }
    }

    public RefreshResult buildModel()
    {
        RefSnapshot evt = (RefSnapshot) getData();

        // With no data loaded yet, EMPTY is returned instead of a partial result.
        if (evt == null)
            return RefreshResult.EMPTY;

        List branchList = new ArrayList();
        List tagList = new ArrayList();
        List remoteList = new ArrayList();
        List vec4 = new ArrayList();
        Iterator iterator = getChildren().iterator();

        // Children are sorted into branches, tags, other refs, and remote branch items. Any child
        // that is neither kind gets ignored.
        while (iterator.hasNext())
        {
            TimedRefNode node = (TimedRefNode) iterator.next();
            if ((node instanceof BranchItem))
            {
                BranchItem item = (BranchItem) node;
                NodeCacheView ref = item.getRef().getName();

                // A ref that is neither branch nor tag goes to the last list passed to
                // RefreshResult.
                if (ref.isBranch())
                    branchList.add(item);
                else if (ref.isTag())
                    tagList.add(item);
                else
                    vec4.add(item);
            }
            else if ((node instanceof RemoteBranchItem))
            {
                remoteList.add((RemoteBranchItem) node);
            }
        }

        List list = new ArrayList();
        iterator = getRootNodes().iterator();

        // Only root nodes for refs contribute their current ref value.
        while (iterator.hasNext())
        {
            RefTreeGroup node = (RefTreeGroup) iterator.next();
            if ((node instanceof RemoteGroupNode))
                list.add(((RemoteGroupNode) node).getRefValue());
        }

        BranchNameValidator validator = createValidator(evt);

        // collectRefs reads every node of the snapshot, not only the selected rows gathered above.
        return new RefreshResult(getCacheDir(), branchList, validator,
                collectRefs(evt), tagList, list, remoteList, vec4);
    }

    public BranchFlags getFlags()
    {
        RefSnapshot entries = (RefSnapshot) getData();
        if (entries == null)
            return BranchFlags.NONE;

        // The first flag is always true while data is loaded.
        boolean hasStashes = !entries.getStashes().isEmpty();
        // The second flag tells whether the snapshot holds any ref.
        boolean flag2 = !entries.getRefs().isEmpty();
        return new BranchFlags(true, flag2, hasStashes);
    }

    public void setStyles(MenuContributor param, MenuContributor prov1, MenuContributor style1,
            MenuContributor param1, MenuContributor prov3, MenuContributor style5,
            MenuContributor style11, MenuContributor param5, MenuContributor style)
    {
        treeBuilder.setStyles(param, prov1, style1, param1, prov3, style5,
                style11, param5, style);
        // Styles only apply to nodes created later, so rebuilding makes them show up.
        rebuild();
    }

    public void scheduleExpand(@NotNull ActionId expandStashesId,
            @NotNull ActionId expandRemoteId, @NotNull MenuKey controller,
            @NotNull Supplier resolver)
    {
        // Expand goes through schedule, so with refs loaded it may run before a collapse still
        // queued.
        schedule(new RefreshResultActionTask(this, resolver, controller,
                expandStashesId, expandRemoteId));
    }

    public void scheduleCollapse(@NotNull ActionId collapseStashesId,
            @NotNull ActionId collapseRemoteId, @NotNull MenuKey controller,
            @NotNull Supplier resolver)
    {
        // Collapse runs after the pending collapse, while expand gets scheduled normally.
        scheduleAfterCollapse(new CollapseTask(this, resolver, controller,
                collapseStashesId, collapseRemoteId));
    }

    public Set getRefNames()
    {
        Set set = new HashSet();
        Iterator iterator = getRows().iterator();

        while (iterator.hasNext())
        {
            RefTreeGroup item = (RefTreeGroup) iterator.next();
            // Only RemoteGroupNode rows are named here; getRows builds the tree anew on each call.
            if ((item instanceof RemoteGroupNode))
                set.add(item.getName());
        }

        return set;
    }

    private BranchNameValidator createValidator(final RefSnapshot anEntries)
    {
        return new SnapshotRules(this, anEntries);
    }

    /**
     * Collects the refs of nodes, skipping tags and special refs.
     */
    private List collectRefs(RefSnapshot e)
    {
        List list = new ArrayList();
        Iterator iterator = e.getNodes().iterator();

        while (iterator.hasNext())
        {
            // Every node of the snapshot must be a BranchItem, or the cast throws.
            GitRef entry = ((BranchItem) iterator.next())
                    .getRef();
            NodeCacheView ref = entry.getName();
            // Tags and special refs are left out, so the list holds branches and other plain refs.
            if (!ref.isTag() && !ref.isSpecial())
                list.add(entry);
        }

        return list;
    }

    // Untyped entry point used by the base class.
    @Override
    protected TreeRenderer createRenderer(ProjectContext context, Object entries, ResultHolder settings)
    {
        // Entries of any type other than RefSnapshot make the cast throw.
        return createRenderer(context, (RefSnapshot) entries, settings);
    }

    /**
     * The repository the refs are read from, or null before one is set.
     */
    public CacheDir getCacheDir()
    {
        return (CacheDir) getRepository();
    }

    public void setCacheDir(CacheDir cacheDir)
    {
        setRepository(cacheDir);
    }

    /**
     * Reads the refs of the repository again; the tree follows when the read is done.
     */
    public void reload()
    {
        treeViewer.start();
    }

    /**
     * Drops the refs read so far, so every branch is evaluated again, and reads them anew.
     */
    public void reloadAll()
    {
        treeViewer.setResult(null);
        reload();
    }

    /**
     * Builds the tree again from the refs already read, so that new styles show.
     */
    public void rebuild()
    {
        // Setting the same settings back is what starts the rebuild; no new read is made.
        treeModel.setSettings(treeModel.getSettings());
    }

    /**
     * The snapshot of the refs last read, or null before the first read is done.
     */
    public Object getData()
    {
        return getSelectedItem();
    }

    /**
     * The selected ref rows.
     */
    public List getChildren()
    {
        return getCommits();
    }

    /**
     * The selected group rows.
     */
    public List getRootNodes()
    {
        return getBranches();
    }

    /**
     * The group rows of the tree, in tree order; none before the first read is done.
     */
    public List getRows()
    {
        Object data = getData();
        if (data == null)
            return new ArrayList();
        // Built from the snapshot on each call and copied, so callers may change the list freely.
        return new ArrayList(treeBuilder.buildTree(data).getBranches());
    }

    /**
     * What is selected in the tree.
     */
    public RefreshResult getSelection()
    {
        return buildModel();
    }

    public BranchFlags getVisibility()
    {
        return getFlags();
    }

    public void addListener(ValueListener listener)
    {
        addSelectionListener(listener);
    }

    public Control createView(Composite parent)
    {
        return createControl(parent);
    }

    public FocusablePanel createView(String id, FocusManager focusManager)
    {
        return createBranchSelection(id, focusManager);
    }

    /**
     * Selects the group row named name and shows the message beside it.
     */
    public void showMissing(String name, String message)
    {
        treeModel.selectBranch(name, message);
    }

    /**
     * Runs the task once refs are loaded: at once when they are.
     */
    public void schedule(UiAction task)
    {
        // The queue is not checked, so with data present the task runs at once on the caller's
        // thread, ahead of any task still waiting.
        if (getData() != null)
            task.run();
        else
            enqueue(task);
    }

    /**
     * Runs the task after the tasks still waiting, once refs are loaded.
     */
    public void scheduleAfterCollapse(UiAction task)
    {
        // Also waits while any task is queued, so this task never runs ahead of one.
        if (getData() != null && pendingTasks.isEmpty())
            task.run();
        else
            enqueue(task);
    }

    private void enqueue(UiAction task)
    {
        pendingTasks.add(task);
        // One listener serves all queued tasks; the flag stops a second from being added, and it
        // stays registered after the queue empties.
        if (!pendingListenerAdded)
        {
            pendingListenerAdded = true;
            // The tree tells its listeners after each rebuild; waiting tasks run once it has refs.
            addSelectionListener(new ValueListener()
            {
                public void onValue(Object value)
                {
                    runPending();
                }
            });
        }
    }

    private void runPending()
    {
        // The listener fires on every rebuild; without data or with nothing queued it does
        // nothing.
        if (getData() == null || pendingTasks.isEmpty())
            return;
        // Copied and cleared before running, so a task that queues another leaves it for the next
        // notification instead of changing the list being walked.
        List tasks = new ArrayList(pendingTasks);
        pendingTasks.clear();
        for (Iterator it = tasks.iterator(); it.hasNext();)
            ((UiAction) it.next()).run();
    }

    private final GraphPaintContext graphSource;
    private final RefTreeBuilder treeBuilder;
    /**
     * False until update first sets it, so a first update with false reloads only when forced or
     * when the cache dir differs.
     */
    private boolean expanded;
    private final List pendingTasks = new ArrayList();
    private boolean pendingListenerAdded;

}
