package norterex;

public final class BlameListener {
}
