package norterex;

public final class RepositoryLog {
}
