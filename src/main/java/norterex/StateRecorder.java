package norterex;

/**
 * Told the state that a file operation left a path in, such as a file now ignored.
 */
public interface StateRecorder {

	/**
	 * The path now has the given state; recursive when everything below it changed too.
	 */
	void record(VfsPath path, ChangeState state, boolean recursive);
}
