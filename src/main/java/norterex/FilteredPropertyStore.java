package norterex;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.tmatesoft.svn.core.SVNProperty;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Buffers property changes per path and, on flush, writes only values that differ from the stored
 * ones.
 */
public class FilteredPropertyStore extends GitAttributeHandler implements PropertyListSource {
    private final Map pendingProperties;

    private final List/*<ExcludedPropertyFilter>*/ filters;

    private boolean enabled;

    public FilteredPropertyStore(/*@NotNull*/ GitSvnRepository repository, /*@NotNull*/ TreeDirectory treeRoot, List/*<ExcludedPropertyFilter>*/ filters) {
        super(repository, treeRoot);
        this.filters = new ArrayList(filters);
        this.pendingProperties = new HashMap();
        this.enabled = true;
    }

    /**
     * When disabled, nothing is pushed onto the stack and an immutable empty set is returned.
     */
    protected Set collectPaths(String targetPath) {
        if (enabled) {
            DirectoryCollector collector = new DirectoryCollector(targetPath, false);
            stack.walk(collector);
            return collector.getPaths();
        }
        return Collections.emptySet();
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * The directories below the path whose properties are collected.
     */
    protected Set listChildren(String path) {
        return collectPaths(path);
    }

    /**
     * Entering a directory writes nothing yet: the pending properties are written by flush.
     */
    protected void enterDirectory(TreeCursor cursor, String path) {
    }

    // The handler's hooks, as the attributes processor calls them.

    public boolean handlesProperty(String property) {
        return isAccepted(property);
    }

    public Map getProperties(TreeCursor cursor, String path) {
        return collectProperties(cursor, path);
    }

    public void setProperty(TreeCursor cursor, String path, String property, SVNPropertyValue value) {
        putPending(cursor, path, property, value);
    }

    public void writeDirectory(TreeCursor cursor, String path) {
        flush(cursor, path);
    }

    public void onFileAdded(TreeCursor cursor, String path) {
        addStoredFilter(cursor, path);
    }

    public void markDeleted(TreeCursor cursor, String path) {
        addCommittedFilter(cursor, path);
    }

    public void onDirectoryChanged(TreeCursor cursor, String path) {
        onRemoved(cursor, path);
    }

    public InputStream filterStream(TreeCursor cursor, String path, InputStream input) {
        return transform(cursor, path, input);
    }

    /**
     * Merge info and wc or entry properties are refused before the configured filters are asked.
     */
    public boolean isAccepted(String propertyName) {
        if (propertyName.equals(SVNProperty.MERGE_INFO) ||
                propertyName.startsWith(SVNProperty.SVN_WC_PREFIX) ||
                propertyName.startsWith(SVNProperty.SVN_ENTRY_PREFIX)) {
            return false;
        }

        for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
            PropertyHandler filter = (PropertyHandler) iterator.next();
            if (filter.handlesProperty(propertyName)) return false;
        }
        return true;
    }

    /**
     * Applies every pending map at mangledPath or below it.
     */
    public void flush(TreeCursor cursor, String mangledPath) {
        // Iterates over a copy because entries are removed from pendingProperties inside the loop.
        Set allKeys = new HashSet(pendingProperties.keySet());
        for (Iterator iterator = allKeys.iterator(); iterator.hasNext();) {
            /*@NotNull*/ String current = (/*@NotNull*/ String) iterator.next();
            if (current.equals(mangledPath) || PathUtil.isUnderPath(current, mangledPath, true)) {
                Map pending = (Map) pendingProperties.remove(current);
                Map all = new HashMap(collectProperties(cursor, current));

                /**
                 * Apply pending properties and compare it with all properties:
                 *  1) If property value is changed => PUT
                 *  2) If property is not changed => ignore
                 *  3) If property is removed => REMOVE
                 */
                Set pendingNames = pending.keySet();
                for (Iterator pendingIt = pendingNames.iterator(); pendingIt.hasNext();) {
                    String name = (/*@NotNull*/ String) pendingIt.next();
                    SVNPropertyValue pendingValue = (SVNPropertyValue) pending.get(name);
                    // Removing from all leaves only names that are stored but no longer pending.
                    SVNPropertyValue allValue = (SVNPropertyValue) all.remove(name);

                    // Compare values of pending and git properties...
                    if (allValue == null || !allValue.equals(pendingValue)) {
                        // ... and write only changed properties
                        addAttribute(current, putProperty(current, name, pendingValue));
                    }
                }

                // The names left in all are the removed properties.
                addPathFilter(current, new KeySetFilter(this, all), false);
                pendingProperties.remove(current);
            }
        }
    }

    /**
     * The returned map is the one the writer stores into, so what it receives ends up here.
     */
    public Map collectProperties(TreeCursor cursor, String path) {
        Map map = new HashMap();
        PropertySink writer = new PropertyMapSink(this, map);
        addPropertyHandler(path, writer);
        return map;
    }

    /**
     * The first change for a path seeds its map with the current properties, so flush compares
     * full sets; a null value removes the name.
     */
    public void putPending(TreeCursor cursor, String path, String name, SVNPropertyValue value) {
        Map properties = (Map) pendingProperties.get(path);
        if (properties == null) {
            properties = collectProperties(cursor, path);
            pendingProperties.put(path, properties);
        }
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    public void addStoredFilter(TreeCursor cursor, String path) {
        addPathFilter(path, new StoredPropertyFilter(this), true);
    }

    public void addCommittedFilter(TreeCursor cursor, String path) {
        addPathFilter(path, new CommittedPropertyFilter(this), true);
    }

    public void onRemoved(TreeCursor cursor, String path) {
    }

    public InputStream transform(TreeCursor cursor, String path, /*@NotNull*/ InputStream content) {
        return content;
    }

    public List/*<Attribute> */collect(AutoPropertiesList properties) {
        return new ArrayList();
    }

    protected void onRemovedDirectory(TreeCursor cursor, String path) {
    }
}
