package norterex;

public final class TreeEntry3 {
}
