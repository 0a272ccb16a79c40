package norterex;

public final class CommitAction2 {
}
