package norterex;

public enum TagKind {
}
