package norterex;

/**
 * Called to refresh the implementing component.
 */
public interface RefreshFinishCallback {
	/**
	 * Takes no argument; the component re-reads what it shows itself.
	 */
	void onRefresh();
}
