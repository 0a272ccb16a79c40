package norterex;

public interface LogTracker {
}
