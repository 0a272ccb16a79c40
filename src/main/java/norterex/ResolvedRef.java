package norterex;

public interface ResolvedRef {
}
