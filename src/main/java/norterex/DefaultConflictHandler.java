package norterex;

public final class DefaultConflictHandler extends ConflictHandler {
}
