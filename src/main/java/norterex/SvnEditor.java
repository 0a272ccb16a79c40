package norterex;

import java.io.InputStream;

import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Receives a tree edit as a stream of directory, file, delta and property calls. Open calls are
 * paired with the matching close calls.
 */
public interface SvnEditor {
    void openDirectory(String path, boolean first, boolean last);

    void flush2();

    void openFile2(String relativePath, boolean first, boolean last);

    void closeDirectory();

    void deleteEntry2(String relativePath);

    void applyDelta(ObjectKey key);

    void setProperties(TreeSide side);

    ObjectKey getDeltaTarget();

    void closeFile2();

    void writeDelta(byte[] chunkData, int offset, int length);

    void applyStream(InputStream inputStream, long length);

    boolean isAborted();

    /**
     * Copies the mapped child from path at revision into the tree being edited, based on
     * headRevision.
     */
    void copyEntry(SvnBranchBinding mappedChild, final long headRevision, final String path, final long revision);

    void changeProperty(final String newName, final SVNPropertyValue value);

    void changeRevisionProperty(String name, SVNPropertyValue value);

    void setCommitInfo(final AutoPropertiesList autoProperties);

    void setFinished(final boolean finished);

    void complete();

    void finish();

    InputStream openStream();

    /**
     * Whether the edit follows svn:mergeinfo into merge parents. Editors do; one that builds its
     * commits without merge parents overrides this.
     */
    default boolean isMergeTracking() {
        return true;
    }
}
