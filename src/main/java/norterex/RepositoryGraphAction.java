package norterex;

public final class RepositoryGraphAction {
}
