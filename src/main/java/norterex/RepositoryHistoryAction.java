package norterex;

public final class RepositoryHistoryAction {
}
