package norterex;

public final class TreeSelection {
}
