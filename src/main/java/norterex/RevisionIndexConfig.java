package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps a git-style configuration file in memory as a JGit Config; reads and writes go to memory
 * and reach disk only on save.
 */
public class RevisionIndexConfig implements GitStyleConfig {
    /**
     * Read whole on load and rewritten whole on save.
     */
    private final File file;
    /**
     * Null until the first load; every accessor below throws NullPointerException before that.
     */
    private Config config;

    public RevisionIndexConfig(File file, GitSvnRepository repository) {
        this.file = file;
    }

    /**
     * Lombok's SneakyThrows lets checked exceptions leave without a throws clause, so callers see
     * them undeclared.
     */
    @SneakyThrows
    public void load() {
        // A fresh Config is made on every load, so unsaved in-memory changes are dropped and a
        // failed parse leaves the configuration empty.
        this.config = new Config();
        FileReader reader = null;

        try {
            // FileReader decodes with the default charset, and the FileWriter in save encodes with
            // the same.
            reader = new FileReader(this.file);
            StringBuilder builder = new StringBuilder();
            // The buffer size only sets how many reads a large file takes.
            char[] buffer = new char[8192];

            int read;
            // Reading stops at the first read that returns zero or less, not only at end of stream
            // (-1).
            while((read = reader.read(buffer, 0, buffer.length)) > 0) {
                builder.append(buffer, 0, read);
            }

            String text = builder.toString();
            // A syntax error surfaces as ConfigInvalidException and is rethrown wrapped like an
            // I/O error.
            this.config.fromText(text);
        } catch (FileNotFoundException e) {
            // A missing file leaves the configuration empty.
            return;
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } catch (ConfigInvalidException e) {
            throw VcsException.wrap(e);
        } finally {
            // Runs on every path, including the early return for a missing file, where the reader
            // is still null.
            SvnFileUtils.closeQuietly(reader);
        }

    }

    @SneakyThrows
    public void save() {
        FileWriter writer = null;

        try {
            // The text is built before the file is opened, so a failure here leaves the existing
            // file untouched.
            String text = this.config.toText();
            // The parent directory may not exist yet for a new repository; FileWriter would fail
            // without it.
            SvnFileUtils.ensureDirectoryExists(this.file.getParentFile());
            // Opening FileWriter truncates the file at once, so a failed write can leave it partly
            // written.
            writer = new FileWriter(this.file);
            writer.write(text);
        } catch (IOException e) {
            throw VcsException.wrap(e);
        } finally {
            SvnFileUtils.closeQuietly(writer);
        }

    }

    /**
     * A present value that is not a valid int makes JGit throw IllegalArgumentException instead of
     * returning the default.
     */
    public int getInt(String section, String subsection, String name, int defaultValue) {
        return this.config.getInt(section, subsection, name, defaultValue);
    }

    public long getLong(String section, String subsection, String name, long defaultValue) {
        return this.config.getLong(section, subsection, name, defaultValue);
    }

    /**
     * Reads the section with no subsection; getBooleanInSubsection takes one.
     */
    public boolean getBoolean(String section, String name, boolean defaultValue) {
        return this.config.getBoolean(section, name, defaultValue);
    }

    public boolean getBooleanInSubsection(String section, String subsection, String name, boolean defaultValue) {
        return this.config.getBoolean(section, subsection, name, defaultValue);
    }

    /**
     * Null when the key is missing; the getters below test for that.
     */
    public String getString(String section, String subsection, String name) {
        return this.config.getString(section, subsection, name);
    }

    public Set getSubsections(String section) {
        return this.config.getSubsections(section);
    }

    public void setInt(String section, String subsection, String name, int value) {
        this.config.setInt(section, subsection, name, value);
    }

    public void setLong(String section, String subsection, String name, long value) {
        this.config.setLong(section, subsection, name, value);
    }

    public void setBoolean(String section, String subsection, String name, boolean value) {
        this.config.setBoolean(section, subsection, name, value);
    }

    public void setString(String section, String subsection, String name, String value) {
        this.config.setString(section, subsection, name, value);
    }

    public void unset(String section, String subsection, String name) {
        this.config.unset(section, subsection, name);
    }

    public void unsetSection(String section, String subsection) {
        this.config.unsetSection(section, subsection);
    }

    @Override
    public String toString() {
        return this.config.toString();
    }

    /**
     * Writes all six core options into the unnamed "core" section; getCoreOptions reads the same
     * keys back.
     */
    public void setCoreOptions(@NotNull SvnPropertyOptions options) {
        this.setBoolean("core", null, "processExternals", options.isProcessExternals());
        this.setBoolean("core", null, "processIgnores", options.isProcessIgnores());
        this.setBoolean("core", null, "processEols", options.isProcessEols());
        this.setBoolean("core", null, "processTags", options.isProcessTags());
        this.setBoolean("core", null, "processOtherProperties", options.isProcessOtherProperties());
        this.setInt("core", null, "gitSvnAttributesThreshold", options.getGitSvnAttributesThreshold());
    }

    public boolean isProcessExternals() {
        return this.getBooleanInSubsection("core", null, "processExternals", false);
    }

    public boolean isProcessIgnores() {
        return this.getBooleanInSubsection("core", null, "processIgnores", false);
    }

    public SvnPropertyOptions getCoreOptions() {
        // Missing boolean keys read as false, and a missing threshold falls back to the
        // SvnPropertyOptions default.
        return new SvnPropertyOptions(this.isProcessExternals(), this.isProcessIgnores(), this.isProcessEols(), this.isProcessTags(), this.isProcessOtherProperties(), this.getGitSvnAttributesThreshold());
    }

    public boolean isProcessEols() {
        return this.getBooleanInSubsection("core", null, "processEols", false);
    }

    public boolean isProcessTags() {
        return this.getBooleanInSubsection("core", null, "processTags", false);
    }

    public boolean isProcessOtherProperties() {
        return this.getBooleanInSubsection("core", null, "processOtherProperties", false);
    }

    public int getGitSvnAttributesThreshold() {
        // Taken from SvnPropertyOptions.DEFAULT, so an unset key and the default options agree.
        return this.getInt("core", null, "gitSvnAttributesThreshold", SvnPropertyOptions.DEFAULT.getGitSvnAttributesThreshold());
    }

    public void setDetachedCommit(ObjectKey commit) {
        // Stored in string form; getDetachedCommit parses it back with ObjectKey.parse.
        this.setString("detached", null, "detachedCommit", commit.toString());
    }

    public void setDetachedState(DetachedFetchState state) {
        // Stored through toString and read back with valueOf, so the two forms must agree.
        this.setString("detached", null, "detachedState", state.toString());
    }

    public RepositoryType getDetachedRemote() {
        String value = this.getString("detached", null, "detachedRemote");
        // A missing key gives null instead of an empty RepositoryType.
        return value == null ? null : new RepositoryType(value);
    }

    public long getDetachedRevision() {
        // -1 means no detached revision is recorded.
        return this.getLong("detached", null, "detachedRevision", -1L);
    }

    public DetachedFetchState getDetachedState() {
        String value = this.getString("detached", null, "detachedState");
        return value == null ? null : DetachedFetchState.valueOf(value);
    }

    public ObjectKey getDetachedCommit() {
        String value = this.getString("detached", null, "detachedCommit");
        return value == null ? null : ObjectKey.parse(value);
    }

    /**
     * Whether the detached keys record this commit at this revision.
     */
    public boolean contains(@NotNull RefState state) {
        // With no recorded commit, equals gets null and the answer is false.
        return state.getCommit().equals(this.getDetachedCommit()) && state.getRevision() == this.getDetachedRevision();
    }

    public Set getNames(String section, String subsection) {
        return this.config.getNames(section, subsection);
    }

    public long getMinimalRevision(RepositoryType remote) {
        // Settings are kept per remote in a subsection named after the remote; -1 means none is
        // set.
        return this.getLong("svn-remote-settings", remote.toString(), "minimalRevision", -1L);
    }

    public void setMinimalRevision(RepositoryType remote, long revision) {
        this.setLong("svn-remote-settings", remote.toString(), "minimalRevision", revision);
    }

    public void unsetDetached() {
        // Drops every detached key at once, including branch, remote, revision, state, commit and
        // any fetch settings.
        this.unsetSection("detached", null);
    }

    /**
     * Only branch, remote and revision are written here; state and commit have their own setters.
     */
    public void setDetached(RepositoryType remote, SvnBranchBinding branch, long revision) {
        // Branch and remote are kept as strings; getDetachedBranch and getDetachedRemote parse
        // them back.
        this.setString("detached", null, "detachedBranch", branch.toString());
        this.setString("detached", null, "detachedRemote", remote.toString());
        this.setLong("detached", null, "detachedRevision", revision);
    }

    /**
     * Writes the settings object into the in-memory "detached" section; nothing reaches disk until
     * save.
     */
    public void loadDetachedInfo(SvnFetchOptions settings) {
        settings.save(this.config, "detached", null);
    }

    /**
     * Fills the given settings from the "detached" section and returns that same object.
     */
    public SvnFetchOptions saveDetachedInfo(SvnFetchOptions settings) {
        settings.load(this.config, "detached", null);
        return settings;
    }

    public SvnBranchBinding getDetachedBranch(RepositoryType remote) {
        // The remote argument is not used; a single detached branch is stored for all remotes.
        return SvnBranchBinding.parseOrNull(this.getString("detached",  null, "detachedBranch"));
    }

    /**
     * Unlike the other setters, this saves to disk at once.
     */
    public void setBranchTracking(RefName branch, RepositoryType remote, RefName tracked) {
        String branchName = branch.getBranchName();
        // The short branch name names the subsection; the tracked ref is stored by its full name,
        // which unsetBranch matches.
        this.setString("branch", branchName, "tracks", tracked.getName());
        this.setString("branch", branchName, "remote", remote.toString());
        // Saving writes every pending in-memory change, not only these two keys.
        this.save();
    }

    /**
     * Removes tracking from every local branch whose "tracks" value equals the full ref name, then
     * saves.
     */
    public void unsetBranch(@NotNull RefName tracked) {
        String refFullName = tracked.getName();
        // The subsection set is read before the loop changes the config.
        Iterator<String> it = this.getSubsections("branch").iterator();

        while(it.hasNext()) {
            String branchName;
            // A branch with no tracks key gives null and never matches.
            if(refFullName.equals(this.getString("branch", branchName = it.next(), "tracks"))) {
                this.unsetBranchSection(branchName);
            }
        }

        this.save();
    }

    public void deleteBranch(RefName branch) {
        this.unsetBranchSection(branch.getBranchName());
        // Removes the same two keys as unsetBranch, then saves everything pending.
        this.save();
    }

    public RepositoryType getBranchRemote(RefName branch) {
        // Reloads from disk first, so unsaved in-memory changes are dropped before reading.
        this.load();
        String value = this.getString("branch", branch.getBranchName(), "remote");
        return value == null ? null : new RepositoryType(value);
    }

    public RefName getBranchTracks(RefName branch) {
        // Reloads like getBranchRemote, so edits made since the last save are lost.
        this.load();
        String value = this.getString("branch", branch.getBranchName(), "tracks");
        // Read as a full ref name, as setBranchTracking wrote it.
        return value == null ? null : RefName.ofFullName(value);
    }

    public boolean isSnapshot(RepositoryType remote) {
        // Kept per remote like minimalRevision; an unset key reads as false.
        return this.getBooleanInSubsection("svn-remote-settings", remote.toString(), "snapshot", false);
    }

    public void setSnapshot(RepositoryType remote, boolean snapshot) {
        this.setBoolean("svn-remote-settings", remote.toString(), "snapshot", snapshot);
    }

    public String getProgramCreationVersion() {
        return this.getString("misc", null, "program-creation-version");
    }

    public void setProgramCreationVersion(String version) {
        this.setString("misc", null, "program-creation-version", version);
    }

    /**
     * Both format numbers live in the unnamed "misc" section next to the creation version.
     */
    public void setNorterexFormat(int format) {
        this.setInt("misc", null, "norterexFormat", format);
    }

    public void setSubgitFormat(int format) {
        this.setInt("misc", null, "subgitFormat", format);
    }

    /**
     * Removes only the two tracking keys; the branch section stays if it still holds other keys.
     */
    private void unsetBranchSection(String branchName) {
        this.unset("branch", branchName, "tracks");
        this.unset("branch", branchName, "remote");
        Set names = this.getNames("branch", branchName);
        // Drop the whole section once no other entries are left in it.
        if(names == null || names.size() == 0) {
            this.unsetSection("branch", branchName);
        }

    }
}
