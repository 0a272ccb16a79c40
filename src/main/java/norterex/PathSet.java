package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// Set of VfsPaths. VfsPath normalization depends on file system case-sensitivity.
public class PathSet
{
    /**
     * Paths are stored normalized, so differently cased paths may count as one entry.
     */
    private final PathNormalizer normalizer;
    private final Set set = new HashSet();

    public PathSet(PathNormalizer normalizer)
    {
        this.normalizer = normalizer;
    }

    public boolean contains(VfsPath path)
    {
        path = this.normalizer.normalize(path);
        return this.set.contains(path);
    }

    public void add(VfsPath path)
    {
        path = this.normalizer.normalize(path);
        this.set.add(path);
    }

    public void addAll(Collection c)
    {
        Iterator i = c.iterator();
        while (i.hasNext())
        {
            add((VfsPath) i.next());
        }
    }
}
