package norterex;

public interface LogSource {
}
