package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Rules that check branch names against the nodes in a fixed snapshot.
 */
class SnapshotRules extends BranchNameRules
{
    SnapshotRules(RefTreePanel outer, RefSnapshot snapshot)
    {
        super();
        this.owner = outer;
        this.snapshot = snapshot;
    }

    @Override
    @NotNull
    protected Collection getBranches()
    {
        List list = new ArrayList();
        Iterator iterator = snapshot.getNodes()
                .iterator();

        while (iterator.hasNext())
        {
            BranchItem anEvent = (BranchItem) iterator
                    .next();
            list.add(anEvent.getBranchRef());
        }

        return list;
    }

    /**
     * Returns the ref of the first node reporting remote, or null when there is none.
     */
    @Override
    protected NodeCacheView getCurrentRef()
    {
        Iterator iterator = snapshot.getNodes().iterator();

        while (iterator.hasNext())
        {
            BranchItem anEvent = (BranchItem) iterator
                    .next();
            if (anEvent.isRemote())
                return anEvent.getBranchRef();
        }

        return null;
    }

    final RefSnapshot snapshot;
    final RefTreePanel owner;
}
