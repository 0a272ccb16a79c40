package norterex;

public final class TreeValue {
}
