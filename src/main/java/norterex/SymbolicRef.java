package norterex;

public interface SymbolicRef {
}
