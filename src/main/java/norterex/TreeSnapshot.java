package norterex;

public final class TreeSnapshot {
}
