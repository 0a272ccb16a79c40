package norterex;

public final class NullLog {
}
