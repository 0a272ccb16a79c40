package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the ref tree. Group nodes and per-remote nodes are cached across builds, so node identity
 * stays stable from one refresh to the next.
 */
public final class RefTreeBuilder implements BranchTreeSource
{
    /**
     * The three flags are fixed at construction. Note that the second flag controls the stashes
     * group and the third controls the lost heads node.
     */
    public RefTreeBuilder(boolean anIncludeCurrent, boolean anIncludeGroup,
            boolean flag2)
    {
        nodeCache = new HashMap();
        withHead = anIncludeCurrent;
        withLocalBranches = anIncludeGroup;
        withStashes = flag2;
    }

    @NotNull
    public OrderingCache buildTree(@NotNull RefSnapshot anEntries)
    {
        OrderingCache builder = OrderingCache.create();

        if (withHead)
            builder.add(headNode());

        // The local branches group is always added, even when nothing gets attached to it.
        builder.add(localBranchesNode());
        Map remoteNodes = new HashMap();
        Iterator iterator = anEntries.getRefs().iterator();

        // Each ref gets a node that is reused by name key across builds and only has its value
        // refreshed. remoteNodes holds only the keys seen in this build, so remotes that are gone
        // cannot become parents.
        while (iterator.hasNext())
        {
            RefValue indexView1 = (RefValue) iterator.next();
            RefKey key = new RefKey(indexView1.getName());
            RemoteGroupNode node = (RemoteGroupNode) nodeCache.get(key);
            if (node == null)
            {
                node = new RemoteGroupNode(indexView1, headStyle,
                        headLabelStyle);
                nodeCache.put(key, node);
            }
            node.setRefValue(indexView1);
            builder.add(node);
            remoteNodes.put(key, node);
        }

        iterator = anEntries.getNodes().iterator();

        while (iterator.hasNext())
        {
            BranchItem item = (BranchItem) iterator.next();
            NodeCacheView refName = item.getBranchRef();
            // HEAD refs never appear as children; the HEAD root node covers them.
            if (refName.isHead())
                continue;

            if (refName.isTag())
            {
                builder.addChild(tagsNode(), item);
            }
            else
            {
                if (!refName.isBranch())
                {
                    builder.addChild(otherRefsNode(), item);
                }
                else
                {
                    if (refName.isRemote())
                    {
                        // Special remote branch refs (origin/HEAD) are dropped entirely.
                        if (refName.isSpecial())
                            continue;

                        RefKey key = refName.getKey();
                        ProjectState status = item.getStatus();
                        // When the ref has no key of its own, the key falls back to the status
                        // root's string form, if there is one.
                        if (key == null && status != null)
                        {
                            RepositoryType qRoot = status.getRoot();
                            key = qRoot != null ? new RefKey(qRoot.toString()) : null;
                        }
                        RefTreeGroup parent;
                        if (key != null)
                        {
                            parent = (RemoteGroupNode) remoteNodes.get(
                                    key);
                        }
                        else
                        {
                            parent = null;
                        }
                        // Remote branches with no matching remote node from this build go under
                        // Other Refs.
                        if (parent == null)
                            parent = otherRefsNode();

                        builder.addChild(parent, item);
                    }
                    else
                    {
                        // Any branch that is not remote has to be local, or this check fails.
                        Guard.require(refName.isLocal());
                        // Local branches get attached under the local branches group node.
                        builder.addChild(localBranchesNode(), item);
                    }
                }
            }
        }

        if (withLocalBranches)
        {
            RefTreeGroup group = stashesNode();
            Iterator items1 = anEntries.getStashes().iterator();

            // If there are stashes, they are attached as children. Otherwise the group is still
            // added as an empty root, so it stays visible.
            if (items1.hasNext())
            {
                RemoteBranchItem stash;
                do
                {
                    stash = (RemoteBranchItem) items1.next();
                    builder.addChild(group, stash);
                }
                while (items1.hasNext());
            }
            else
            {
                builder.add(group);
            }
        }

        if (withStashes)
        {
            // The lost heads node is created only once and reused from then on.
            if (lostHeadsNode == null)
                lostHeadsNode = new TrackedRefInfo("Lost Heads", 3, null,
                        null, false);

            builder.add(lostHeadsNode);
        }

        return builder;
    }

    public boolean isLocalBranchesNode(@NotNull RefTreeGroup item)
    {
        return item == localBranchesNode;
    }

    public void setStyles(MenuContributor prov1, MenuContributor prov2, MenuContributor prov3,
            MenuContributor style4, MenuContributor param3, MenuContributor style7, MenuContributor style11,
            MenuContributor provider4, MenuContributor style)
    {
        // Styles have to be set before any group node is created. Nodes already built would keep
        // their old styles, so a second call fails these checks.
        Guard.require(localBranchesNode == null);
        Guard.require(stashesNode == null);
        Guard.require(tagsNode == null);
        Guard.require(otherRefsNode == null);
        localBranchStyle = prov1;
        headStyle = prov3;
        localBranchLabelStyle = prov2;
        headLabelStyle = style4;
        tagStyle = param3;
        tagLabelStyle = style7;
        stashStyle = style11;
        stashLabelStyle = provider4;
        otherRefStyle = style;
    }

    private RefTreeGroup headNode()
    {
        if (headNode == null)
            headNode = new TrackedRefInfo("HEAD", 0, null,
                    null, false);
        return headNode;
    }

    private RefTreeGroup localBranchesNode()
    {
        if (localBranchesNode == null)
            localBranchesNode = new TrackedRefInfo("Local Branches", 0,
                    localBranchStyle, localBranchLabelStyle, false);
        return localBranchesNode;
    }

    private RefTreeGroup stashesNode()
    {
        if (stashesNode == null)
            stashesNode = new TrackedRefInfo("Stashes", 0, stashStyle,
                    stashLabelStyle, true);
        return stashesNode;
    }

    private RefTreeGroup tagsNode()
    {
        if (tagsNode == null)
            tagsNode = new TrackedRefInfo("Tags", 2, tagStyle,
                    tagLabelStyle, false);
        return tagsNode;
    }

    private RefTreeGroup otherRefsNode()
    {
        if (otherRefsNode == null)
            otherRefsNode = new TrackedRefInfo("Other Refs", 3,
                    null, otherRefStyle, false);
        return otherRefsNode;
    }

    public OrderingCache buildTree(Object entries)
    {
        return buildTree((RefSnapshot) entries);
    }

    /**
     * The tree of the snapshot that the view holds as its settings.
     */
    public OrderingCache load(Object settings)
    {
        return buildTree(settings);
    }

    /**
     * A ref may be picked below any node that accepts a selection.
     */
    public boolean canSelect(RefTreeGroup branch)
    {
        return branch.accept(true);
    }

    private final Map nodeCache;
    private final boolean withHead;
    private final boolean withLocalBranches;
    private final boolean withStashes;
    private RefTreeGroup headNode;
    private RefTreeGroup localBranchesNode;
    private RefTreeGroup stashesNode;
    private RefTreeGroup tagsNode;
    private RefTreeGroup otherRefsNode;
    private RefTreeGroup lostHeadsNode;
    private MenuContributor localBranchStyle;
    private MenuContributor localBranchLabelStyle;
    private MenuContributor headStyle;
    private MenuContributor headLabelStyle;
    private MenuContributor tagStyle;
    private MenuContributor tagLabelStyle;
    private MenuContributor stashStyle;
    private MenuContributor stashLabelStyle;
    private MenuContributor otherRefStyle;
}
