package norterex;

public final class OpenBlameTask {
}
