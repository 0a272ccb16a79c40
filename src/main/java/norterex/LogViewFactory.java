package norterex;

public interface LogViewFactory {
}
