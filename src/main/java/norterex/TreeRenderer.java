package norterex;

public interface TreeRenderer {
}
