package norterex;

public interface TriStateRefs {
}
