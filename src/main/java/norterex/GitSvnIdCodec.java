package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the git-svn metadata of a repository cloned by git-svn: the "git-svn-id: URL@REVISION
 * UUID" line that ends each commit message, and the "@REVISION" suffix of the refs that git-svn
 * keeps for a branch at an older revision.
 */
public class GitSvnIdCodec {
    /**
     * The single shared instance. Its only state is the formatter, which is set once when the
     * class loads.
     */
    private static final GitSvnIdCodec INSTANCE = new GitSvnIdCodec();

    private final GitSvnIdFormatter idLine = new GitSvnIdFormatter("git-svn-id");

    @NotNull
    public static GitSvnIdCodec getInstance() {
        return INSTANCE;
    }

    /**
     * The SVN location that the git-svn-id line of the message names.
     */
    @NotNull
    public CommitMetadata lookupEntry(@Nullable String message) throws RepositoryException {
        return PathResolver.DEFAULT.lookupEntry(message);
    }

    /**
     * The message without its git-svn-id lines and the blank lines before them.
     */
    @NotNull
    public String parseMetadataLine(@Nullable String message) {
        return idLine.requireValue(message);
    }

    /**
     * The ref name without the "@REVISION" suffix of git-svn; a name without one is returned as it
     * is. A suffix without a revision number fails.
     */
    @NotNull
    public String stripMetadata(@NotNull String refName) throws RepositoryException {
        // Only the last '@' counts. For "a@b@123" the result is "a@b", and "feature@x" comes back
        // unchanged because its suffix is not all digits.
        int at = refName.lastIndexOf('@');
        if (at == -1) {
            return refName;
        }
        String revision = refName.substring(at + 1);
        // A trailing '@' with nothing after it is the one suffix that fails, as "trunk@" does.
        if (revision.length() == 0) {
            throw new RepositoryException("No revision after '@' in ref " + refName);
        }
        for (int i = 0; i < revision.length(); i++) {
            if (!Character.isDigit(revision.charAt(i))) {
                // Character.isDigit also accepts non-ASCII digits, so any such suffix is stripped
                // as well.
                return refName;
            }
        }
        return refName.substring(0, at);
    }
}
