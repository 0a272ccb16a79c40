package norterex;

public final class GitDetector {
}
