package norterex;

public interface SavedState {
}
