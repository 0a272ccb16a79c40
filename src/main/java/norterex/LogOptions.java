package norterex;

public interface LogOptions {
}
