package norterex;

public interface LogHandler {
}
