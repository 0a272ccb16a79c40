package norterex;

public final class LogRequest {
}
