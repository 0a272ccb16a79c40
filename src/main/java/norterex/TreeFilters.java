package norterex;

public final class TreeFilters {
}
