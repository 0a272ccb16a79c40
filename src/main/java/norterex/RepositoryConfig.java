package norterex;

import java.io.File;

import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The git-svn metadata of one svn remote, kept in .git/svn/.metadata under the section
 * [svn-remote "name"]: repository root, uuid and the highest fetched branch and tag revisions.
 * Setters change memory only until save is called.
 */
public class RepositoryConfig extends FileBasedConfig {

    private static final String SECTION = "svn-remote";

    private final String remoteName;

    public RepositoryConfig(@NotNull GitSvnRepository repository, @NotNull RepositoryType remote) {
        // The file is svn/.metadata inside the git directory; nothing is read until load is
        // called.
        super(new File(new File(repository.getGitRepository().getDirectory(), "svn"), ".metadata"), FS.DETECTED);
        this.remoteName = remote.getName();
    }

    /**
     * -1 when unknown.
     */
    public long getBranchesMaxRev() {
        return getLong(SECTION, remoteName, "branches-maxRev", -1);
    }

    public void setBranchesMaxRev(long revision) {
        setLong(SECTION, remoteName, "branches-maxRev", revision);
    }

    public long getTagsMaxRev() {
        // -1 when no tags revision is stored, as for branches.
        return getLong(SECTION, remoteName, "tags-maxRev", -1);
    }

    public void setTagsMaxRev(long revision) {
        setLong(SECTION, remoteName, "tags-maxRev", revision);
    }

    @Nullable
    public SvnUrl getReposRoot() {
        String value = getString(SECTION, remoteName, "reposRoot");
        // setReposRoot stores toString, which parseEncoded reads back; a missing key gives null.
        return value != null ? SvnUrl.parseEncoded(value) : null;
    }

    public void setReposRoot(@NotNull SvnUrl root) {
        setString(SECTION, remoteName, "reposRoot", root.toString());
    }

    public void clearReposRoot() {
        // Afterwards getReposRoot returns null; the file changes only on save.
        unset(SECTION, remoteName, "reposRoot");
    }

    @Nullable
    public String getUuid() {
        return getString(SECTION, remoteName, "uuid");
    }

    public void setUuid(@NotNull String uuid) {
        setString(SECTION, remoteName, "uuid", uuid);
    }

    public void clearUuid() {
        unset(SECTION, remoteName, "uuid");
    }
}
