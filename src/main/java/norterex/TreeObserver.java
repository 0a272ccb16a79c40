package norterex;

public interface TreeObserver {
}
