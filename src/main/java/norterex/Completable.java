package norterex;

/**
 * Implemented by objects wishing to know of changes in state or content of an observed component.
 */
public interface Completable {
	/**
	 * Called from notifyListeners outside the tracker's lock, before a dialog is pushed.
	 */
	void onChange();
}
