package norterex;

import java.io.File;

/** A factory for root handles and directory handles of model nodes. */
public interface NodeHandleFactory {

    /**
     * Gets the node provider.
     */
    NodeProvider getProvider();

    /**
     * Creates a root handle for a part root.
     *
     * @param file the root file
     * @param path the vcs path of <code>file</code>
     * @param m    the VCS model which will own the created root handle
     */
    DirectoryLocator createRoot(File file, VfsPath path, VcsModel m);

    /**
     * Creates a directory handle.
     */
    NodeHandle createDirectory(File workingDir, VfsPath relativeMapDir, VfsPath prjRelMapPath, NodeRef part,
                               NodeRef partRoot, VcsModel m, NodeHandle base);

}
