package norterex;

public final class LogMenuItems {
}
