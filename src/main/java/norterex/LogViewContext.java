package norterex;

public interface LogViewContext {
}
