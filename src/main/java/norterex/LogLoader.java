package norterex;

public interface LogLoader {
}
