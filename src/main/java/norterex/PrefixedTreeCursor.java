package norterex;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Wraps a cursor so that its entries sit under prefix, routing edits through the
 * AttributesProcessor. propertiesLoaded keeps attributes from being merged twice at one position.
 */
public class PrefixedTreeCursor implements TreeCursor {

    private final TreeCursor delegate;
    private final AttributesProcessor pathMapper;
    private final String prefix;
    private boolean propertiesLoaded;

    public PrefixedTreeCursor(TreeCursor cursor, @NotNull AttributesProcessor mapper, String prefix, boolean applyMappedAttributes) {
        if (mapper == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        pathMapper = mapper;
        this.prefix = prefix;
        // copyCursor passes false, so the copy wraps the delegate's copy without applying
        // attributes again.
        if (applyMappedAttributes) {
            delegate = mapper.applyAttributes(cursor, prefix);
        } else {
            delegate = cursor;
        }
        Set<String> attrPaths = new HashSet<>();

        // Paths under prefix are reduced to the segment directly after it. The set makes each name
        // deleted only once.
        for (String attrPath : (Collection<String>) mapper.getEntries(cursor, prefix)) {
            if (PathUtil.isUnderPath(attrPath, prefix, true)) {
                attrPaths.add(PathUtil.segmentAt(attrPath, prefix));
            }
        }

        // These deletions act on the raw cursor, which may differ from delegate.
        for (String attrName : attrPaths) {
            cursor.selectEntry(attrName);
            if (cursor.getEntry().isPresent()) {
                cursor.deleteEntry();
            }
        }

        // Clears the selection, finishes and restarts, so the first moveNext starts from the
        // beginning.
        cursor.selectEntry(null);
        cursor.finish();
        cursor.restart();
        propertiesLoaded = false;
    }

    public PrefixedTreeCursor(TreeCursor cursor, @NotNull AttributesProcessor mapper, String prefix) {
        this(cursor, mapper, prefix, true);
    }

    public void enterPending() {
        delegate.enterPending();
        propertiesLoaded = false;
    }

    public void flush() {
        delegate.flush();
        pathMapper.handleCopy(delegate, PathUtil.joinPaths(prefix, getName()));
    }

    public void restart() {
        delegate.restart();
        propertiesLoaded = false;
    }

    public void moveNext() {
        // Cleared before moving, so getEntry collects attributes again for the new position.
        propertiesLoaded = false;
        delegate.moveNext();
        if (delegate.getEntry().isPresent()) {
            // The mapper is not called once the listing has run past its end.
            pathMapper.handleRevert(delegate, prefix);
        }
    }

    @NotNull
    public TreeCursor enterDirectory() {
        // The child's prefix is the full path of the current entry, and attributes are applied to
        // it.
        PrefixedTreeCursor childCursor = new PrefixedTreeCursor(delegate.enterDirectory(), pathMapper, getFullPath());
        if (childCursor == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return childCursor;
    }

    public void selectEntry(String name) {
        propertiesLoaded = false;
        delegate.selectEntry(name);
    }

    public String getName() {
        return delegate.getName();
    }

    public void setEntry(TreeSide treeSide) {
        String name = delegate.getName();
        LogHolder.checkNotNull(name);
        TreeSide oldEntry = delegate.getEntry();
        String path = PathUtil.joinPaths(prefix, name);
        // removePath runs even when the entry turns out unchanged below. The check uses identity,
        // so equal but distinct objects still go through.
        if (treeSide.isAbsent()) {
            pathMapper.removePath(delegate, path);
            // The handlers walk the delegate's entries (SubmoduleHandler.onFileChanged), so the
            // entry is selected again before it is removed.
            delegate.selectEntry(name);
        }
        if (oldEntry == treeSide) {
            return;
        }
        // Runs before delegate.setEntry, so the mapper sees the old state.
        if (oldEntry.isAbsent()) {
            pathMapper.handleDelete(delegate, path);
        }
        pathMapper.dispatchProperty(delegate, path, oldEntry, treeSide);
        delegate.setEntry(treeSide);
    }

    public void deleteEntry() {
        String name = delegate.getName();
        LogHolder.checkNotNull(name);
        String path = PathUtil.joinPaths(prefix, name);
        // The delegate is changed first, so handleDelete sees the cursor after the deletion.
        delegate.deleteEntry();
        propertiesLoaded = false;
        pathMapper.handleDelete(delegate, path);
    }

    public void setProperty(String key, SVNPropertyValue value) {
        String name = delegate.getName();
        LogHolder.checkNotNull(name);
        String path = PathUtil.joinPaths(prefix, name);
        // Properties go only to the mapper and never to delegate.setProperty.
        pathMapper.dispatchProperty(delegate, path, key, value);
    }

    @NotNull
    public TreeSide getEntry() {
        TreeSide entry = delegate.getEntry();

        // Attributes are merged into the entry at most once per position. Every move clears the
        // flag.
        if (!entry.isPresent() || propertiesLoaded) {
            if (entry != null) {
                return entry;
            }
        } else {
            entry.getProperties().putAll(pathMapper.collectAttributes(delegate, PathUtil.joinPaths(prefix, entry.getName())));
            propertiesLoaded = true;
            if (entry != null) {
                return entry;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    public ObjectKey getSourceRef() {
        pathMapper.finishEdit(delegate, prefix);
        // A directory below the root without children is registered with the mapper and yields
        // null, as Git keeps no empty tree. The root always returns the delegate's ref.
        if (!hasChildren() && prefix.length() > 0) {
            pathMapper.addPath(delegate, prefix);
            return null;
        } else {
            return delegate.getSourceRef();
        }
    }

    public boolean hasChildren() {
        // Restarts and moves the delegate, so its previous position is lost and callers must
        // reposition it.
        delegate.restart();
        do {
            delegate.moveNext();
            if (delegate.getEntry().isPresent()) {
                return true;
            }
        } while (delegate.getEntry().getObjectId() == null);
        return false;
    }

    public void finish() {
        delegate.finish();
    }

    @NotNull
    public TreeCursor copyCursor() {
        // The constructor still removes the mapper's attribute entries from the copied cursor.
        PrefixedTreeCursor clonedCursor = new PrefixedTreeCursor(delegate.copyCursor(), pathMapper, prefix, false);
        if (clonedCursor == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return clonedCursor;
    }

    public InputStream openStream() {
        // The stream is filtered with the directory prefix, not the entry's full path.
        return pathMapper.filterStream(delegate, prefix, delegate.openStream());
    }

    @NotNull
    public AttributesProcessor getMapper() {
        AttributesProcessor pathMapper = this.pathMapper;
        if (pathMapper == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return pathMapper;
    }

    private String getFullPath() {
        // The selected name, otherwise, while the listing walks the entries, the entry's own name.
        String name = delegate.getName() != null ? delegate.getName() : delegate.getEntry().getName();

        LogHolder.checkNotNull(name);
        return PathUtil.joinPaths(prefix, name);
    }
}
