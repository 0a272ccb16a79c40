package norterex;

public final class ArtificialCommit {
}
