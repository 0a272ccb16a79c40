package norterex;

public interface LogProvider {
}
