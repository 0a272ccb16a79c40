package norterex;

public interface LogRequestFactory {
}
