package norterex;

public interface TagOperations {
}
