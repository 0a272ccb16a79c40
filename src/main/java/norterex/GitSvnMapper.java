package norterex;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

public class GitSvnMapper implements SvnMapper, DiffStore {
    private final GitSvnRepository repository;

    @NotNull
    public static NullableConfig parseSvnRemote(@NotNull String message) {
        return parseConfigText(findSvnId(message));
    }

    private static final GitSvnIdFormatter CHERRY_PICK_RECORD = newCherryPickRecord();

    /**
     * The shared reader of the cherry-pick records that the program writes into commit messages.
     */
    @NotNull
    public static GitSvnIdFormatter getInstance() {
        return CHERRY_PICK_RECORD;
    }

    @NotNull
    public static GitSvnIdFormatter newCherryPickRecord() {
        return new GitSvnIdFormatter("git-svn-cherry-pick");
    }

    @NotNull
    public static String lookupValue(@NotNull String message, @NotNull GitSvnIdFormatter formatter) {
        return formatter.removeValue(message);
    }

    @NotNull
    public static String formatLocation(@NotNull NullableConfig config, @NotNull String message) {
        return findRevisionUrl(message, toMessageFormat(config));
    }

    public GitSvnMapper(GitSvnRepository repository) {
        this.repository = repository;
    }

    @NotNull
    public NullableConfig getSvnRemoteOf(@NotNull ObjectKey commitKey) {
        RevCommit commit = this.repository.parseCommit(commitKey);
        // Commits already in the SVN revision map get empty merge info; only other commits are
        // checked.
        if(this.hasSvnIdentity(commitKey)) {
            return NullableConfig.empty;
        }

        return this.parseFromMessage(commit.getFullMessage());
    }

    /**
     * The SVN location recorded with the commit, read from the repository's metadata store.
     */
    @Override
    public SvnLocation lookup(@NotNull ObjectKey commit) {
        return this.repository.getStore().find(commit);
    }

    @Override
    public SvnLocation find(@NotNull ObjectKey commit) {
        return lookup(commit);
    }

    private boolean hasSvnIdentity(@NotNull ObjectKey commitKey) {
        return this.repository.getSvnRevisionMap().lookup(commitKey) != null;
    }

    @NotNull
    private NullableConfig parseFromMessage(String message) {
        String svnId;
        if((svnId = findSvnId(message)) != null) {
            return parseConfigText(svnId);
        }

        // Without an svn id, the message is read as an SVN location instead.
        return this.lookupRemote(message);
    }

    @NotNull
    private static NullableConfig parseConfigText(String text) {
        return NullableConfig.of(parseSvnRemotes(text));
    }

    @NotNull
    private NullableConfig lookupRemote(@NotNull String message) {
        SvnLocation location;
        try {
            location = PathResolver.DEFAULT.lookupEntry(message);
        } catch (RepositoryException e) {
            // Messages that do not resolve to a location give empty merge info instead of an
            // error.
            return NullableConfig.empty;
        }

        return NullableConfig.of(this.buildMergeInfo(location));
    }

    private MergeInfo buildMergeInfo(@NotNull SvnLocation location) {
        LocationBranchPair pair;
        if((pair = this.repository.resolveLocation(location)) == null) {
            // A location that maps to no known remote and branch gives no merge info.
            return null;
        } else {
            Remote remote = pair.getLocation();
            SvnRemote svnRemote = this.repository.getSvnRemote(remote);
            long revision = location.getRevision();
            MergeInfoBuilder builder = new MergeInfoBuilder(svnRemote.getRelativeRootPath());
            // Records the single revision at the branch path, relative to the remote's root.
            builder.addRevision(pair.getBranch().getSvnPath(), revision);
            return builder.build();
        }
    }

    private static String findSvnId(String message) {
        return newCherryPickRecord().extractValue(message);
    }

    @NotNull
    private static String findRevisionUrl(String message, String value) {
        return newCherryPickRecord().replaceValue(message, value);
    }

    // The message form separates entries with ';', the merge info form with line breaks.
    private static MergeInfo parseSvnRemotes(String text) {
        if(text == null) {
            return null;
        } else {
            String[] parts;
            // split drops trailing empty strings, so an empty or ";"-only text gives no parts.
            if((parts = text.split(";")).length == 0) {
                return null;
            } else {
                StringBuilder builder = new StringBuilder();
                String[] entries = parts;
                int count = parts.length;

                for(int index = 0; index < count; ++index) {
                    appendEncodedPath(entries[index], builder);
                    builder.append('\n');
                }

                // Removes only the last newline; entries dropped by appendEncodedPath still leave
                // their newline.
                builder.deleteCharAt(builder.length() - "\n".length());
                return MergeInfo.parse(builder.toString());
            }
        }
    }

    private static String toMessageFormat(@NotNull NullableConfig config) {
        MergeInfo mergeInfo;
        if((mergeInfo = config.getConfig()) == null) {
            return null;
        } else {
            String[] lines;
            // Lines come from the trimmed text, so no empty trailing line adds an extra ';'.
            if((lines = mergeInfo.toText().trim().split("\n")).length == 0) {
                return null;
            } else {
                StringBuilder builder = new StringBuilder();
                String[] entries = lines;
                int count = lines.length;

                for(int index = 0; index < count; ++index) {
                    appendDecodedPath(builder, entries[index]);
                    builder.append(";");
                }

                // Drops the trailing ';', so "a:1\nb:2" becomes "a:1;b:2".
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        }
    }

    private static StringBuilder appendEncodedPath(@NotNull String entry, @NotNull StringBuilder builder) {
        // lastIndexOf is used because a path may itself contain ':'; the revision list follows the
        // last colon.
        int separatorIndex = entry.lastIndexOf(":");

        try {
            if(separatorIndex >= 0) {
                String path = entry.substring(0, separatorIndex);
                // The slice keeps the ':', so "/p:1-3" gives path "/p" and revisions ":1-3".
                String revisions = entry.substring(separatorIndex);
                String decodedPath = PathUtil.decodePath(PathUtil.normalize(path));
                builder.append('/');
                builder.append(decodedPath);
                builder.append(revisions);
            } else {
                // An entry without a revision list is decoded but gets no leading '/'.
                builder.append(PathUtil.decodePath(entry));
            }
        } catch (RepositoryException e) {
            // An entry that cannot be decoded is left out.
        }

        return builder;
    }

    private static StringBuilder appendDecodedPath(StringBuilder builder, String entry) {
        int separatorIndex = entry.lastIndexOf(":");
        // The reverse of appendEncodedPath: paths are encoded with a leading '/' and the revisions
        // kept as they are.
        if(separatorIndex >= 0) {
            String path = entry.substring(0, separatorIndex);
            String revisions = entry.substring(separatorIndex);
            String normalizedPath = PathUtil.normalize(path);
            builder.append('/');
            builder.append(PathUtil.encodePath(normalizedPath));
            builder.append(revisions);
        } else {
            builder.append(PathUtil.encodePath(entry));
        }

        return builder;
    }
}
