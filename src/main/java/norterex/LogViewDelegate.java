package norterex;

public interface LogViewDelegate {
}
