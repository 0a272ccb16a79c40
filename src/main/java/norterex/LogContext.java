package norterex;

public interface LogContext {
}
