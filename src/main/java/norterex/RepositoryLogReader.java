package norterex;

public final class RepositoryLogReader {
}
