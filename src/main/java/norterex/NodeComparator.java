package norterex;

import java.util.Comparator;

/**
 * Sorts nodes named origin relative to other nodes of the same kind, then sorts by depth.
 */
class NodeComparator implements Comparator
{
    public int compareNodes(RefTreeGroup anA, RefTreeGroup aB)
    {
        if ((anA instanceof RemoteGroupNode)
                && (aB instanceof RemoteGroupNode))
        {
            // Comparing the booleans orders equal origin flags together. Depth is the tiebreaker.
            int i = Equality.compare("origin".equals(anA.getName()),
                    "origin".equals(aB.getName()));

            if (i != 0)
                return i;
        }

        return Equality.compare(anA.getDepth(), aB.getDepth());
    }

    public int compare(Object first, Object second)
    {
        return compareNodes((RefTreeGroup) first, (RefTreeGroup) second);
    }
}
