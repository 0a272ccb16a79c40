package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Tree model over a RefSnapshot. It reloads when the cache dir or the expand flag changes, and
 * derives the refresh result and flags from the snapshot.
 */
public final class RefTreeModel2 extends RefTreeModelBase
{
    public static RefTreeModel2 create(@NotNull GraphPaintContext ctx, RefViewFilter filter,
            @NotNull RefTreeBuilder evt)
    {
        return new RefTreeModel2(new RefLabelProvider(ctx.getPalette()), evt, ctx,
                filter);
    }

    private RefTreeModel2(@NotNull RefLabelProvider indexView1, @NotNull RefTreeBuilder handler,
            @NotNull GraphPaintContext ctx, RefViewFilter filter)
    {
        super(handler, indexView1, indexView1, ctx, filter,
                new NodeComparator());
        treeBuilder = handler;
        graphSource = ctx;
    }

    @NotNull
    protected TreeRenderer createRenderer(@NotNull ProjectContext context,
            RefSnapshot anEntries, @NotNull ResultHolder anIgnored)
    {
        BranchRefresher df = new BranchRefresher(context, anEntries,
                graphSource.getLayout(), graphSource.getWorkingTree(), anIgnored,
                true);

        return df;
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
            SelectionModel3 node = (SelectionModel3) iterator.next();
            if ((node instanceof BranchSelection2))
                list.add(((BranchSelection2) node).getRefValue());
        }

        BranchNameValidator validator = createValidator(evt);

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
            SelectionModel3 item = (SelectionModel3) iterator.next();
            if ((item instanceof BranchSelection2))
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
            CacheEntry2 entry = ((BranchItem) iterator.next())
                    .getRef();
            NodeCacheView ref = entry.getName();
            if (!ref.isTag() && !ref.isSpecial())
                list.add(entry);
        }

        return list;
    }

    // Untyped entry point used by the base class.
    @Override
    protected TreeRenderer createRenderer(ProjectContext context, Object entries, ResultHolder settings)
    {
        return createRenderer(context, (RefSnapshot) entries, settings);
    }

    private final GraphPaintContext graphSource;
    private final RefTreeBuilder treeBuilder;
    private boolean expanded;

}
