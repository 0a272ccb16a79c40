package norterex;

public final class CommitFlags {
}
