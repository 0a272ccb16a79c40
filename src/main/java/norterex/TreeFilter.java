package norterex;

public final class TreeFilter {
}
