package norterex;

public final class LogLayoutPanel {
}
