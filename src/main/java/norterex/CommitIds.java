package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;

/**
 * Conversions between CommitId and the ids of JGit and hg4j, and the short forms shown to users.
 */
public final class CommitIds {
    /** Length of the abbreviated id shown in lists and messages. */
    private static final int SHORT_LENGTH = 7;

    private CommitIds() {
    }

    @NotNull
    public static CommitId of(@NotNull ObjectId objectId) {
        if (objectId == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // name() gives the full lower-case hex text of the JGit id.
        return new CommitId(objectId.name());
    }

    @Nullable
    public static CommitId fromObjectId(@Nullable ObjectId objectId) {
        // A null input returns null. Only of itself rejects null.
        return objectId == null ? null : of(objectId);
    }

    @Nullable
    public static CommitId toCommitId(@Nullable ObjectId objectId) {
        return fromObjectId(objectId);
    }

    @Nullable
    public static ObjectId toObjectId(@Nullable CommitId commitId) {
        return commitId == null ? null : commitId.toObjectId();
    }

    @NotNull
    public static CommitId fromNodeid(@NotNull Nodeid nodeid) {
        if (nodeid == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return new CommitId(nodeid.toString());
    }

    @Nullable
    public static Nodeid toNodeid(@Nullable CommitId commitId) {
        // A null input returns null. Otherwise the id text is parsed back into a Mercurial node
        // id.
        return commitId == null ? null : Nodeid.fromAscii(commitId.getValue());
    }

    /** True when the text is a full 40-digit hex id. */
    public static boolean isCommitId(@Nullable String text) {
        // The null check comes first, so JGit never sees a null. Abbreviated ids fail this test.
        return text != null && ObjectId.isId(text);
    }

    @NotNull
    public static CommitId toCommitId(@NotNull String text) {
        return parse(text);
    }

    /** Parses a full hex id; fails on anything else. */
    @NotNull
    public static CommitId parse(@NotNull String text) {
        // Unlike of and fromNodeid, this method checks the text itself before building the id.
        if (!isCommitId(text)) {
            throw new IllegalArgumentException("Invalid commit id: " + text);
        }
        return new CommitId(text);
    }

    @NotNull
    public static String shortId(@NotNull CommitId commitId) {
        String value = commitId.getValue();
        // Ids of seven characters or fewer come back whole. A 40-digit id gives its first 7
        // characters.
        return value.length() > SHORT_LENGTH ? value.substring(0, SHORT_LENGTH) : value;
    }

    @NotNull
    public static String abbreviate(@NotNull CommitId commitId) {
        return shortId(commitId);
    }

    @NotNull
    public static String format(@NotNull CommitId commitId) {
        return shortId(commitId);
    }
}
