package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Mapping of VfsPath to value. VfsPath normalization depends on file system case-sensitivity.
public class PathMap
{
    /**
     * Keys are stored normalized, so keySet returns normalized paths, not the ones passed in.
     */
    private final PathNormalizer normalizer;
    private final Map map = new HashMap();

    /**
     * A map whose keys are the paths exactly as given.
     */
    public PathMap()
    {
        this(PathNormalizer.CASE_SENSITIVE);
    }

    public PathMap(PathNormalizer normalizer)
    {
        this.normalizer = normalizer;
    }

    public Set keySet()
    {
        return this.map.keySet();
    }

    public Object get(VfsPath path)
    {
        path = this.normalizer.normalize(path);
        return this.map.get(path);
    }

    public Collection values()
    {
        return this.map.values();
    }

    public void put(VfsPath path, Object value)
    {
        // Paths that normalize to the same key overwrite each other.
        path = this.normalizer.normalize(path);
        this.map.put(path, value);
    }

    public boolean containsKey(VfsPath key)
    {
        key = this.normalizer.normalize(key);
        return this.map.containsKey(key);
    }

    public Object remove(VfsPath path)
    {
        path = this.normalizer.normalize(path);
        return this.map.remove(path);
    }

    public boolean isEmpty()
    {
        return this.map.isEmpty();
    }
}
