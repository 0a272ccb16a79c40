package norterex;

public interface SelectionModelProvider {
}
