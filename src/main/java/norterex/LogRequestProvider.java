package norterex;

public interface LogRequestProvider {
}
