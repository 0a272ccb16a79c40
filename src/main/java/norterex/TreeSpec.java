package norterex;

public final class TreeSpec {
}
