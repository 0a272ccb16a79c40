package norterex;

/**
 * Called to refresh the implementing component.
 */
public interface Refreshable3 {
	void onRefresh();
}
