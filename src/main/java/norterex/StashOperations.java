package norterex;

public interface StashOperations {
}
