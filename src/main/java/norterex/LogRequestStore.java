package norterex;

public interface LogRequestStore {
}
