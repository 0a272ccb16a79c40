package norterex;

public enum ConflictPolicy {
    NONE
}
