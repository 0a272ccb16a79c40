package norterex;

public interface LogModelHandle {
}
