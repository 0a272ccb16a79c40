package norterex;

public final class LogTask {
}
