package norterex;

/**
 * The editor that an EditorFactory creates for one branch at one revision, and that the entry
 * property handler is bound to. NONE stands for a factory that makes no edits.
 */
public class DiffState2 {
	public static final DiffState2 NONE = new DiffState2();

	public DiffState2() {
	}
}
