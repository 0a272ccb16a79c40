package norterex;

public interface LogContextFactory {
}
