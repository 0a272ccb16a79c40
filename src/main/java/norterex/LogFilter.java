package norterex;

public interface LogFilter {
}
