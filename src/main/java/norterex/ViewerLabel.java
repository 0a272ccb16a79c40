package norterex;

public final class ViewerLabel {
}
