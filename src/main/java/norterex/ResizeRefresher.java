package norterex;

public final class ResizeRefresher {
}
