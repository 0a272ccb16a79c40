package norterex;

public interface SelectionOwner {
}
