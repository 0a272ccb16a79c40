package norterex;

public final class LogStrings {
}
