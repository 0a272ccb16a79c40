package norterex;

/**
 * The editor that an EditorFactory creates for one branch at one revision, and that the entry
 * property handler is bound to. NONE stands for a factory that makes no edits.
 */
public class BranchRevisionEditor {
	/**
	 * Shared instance; compare it by identity, since the class does not override equals.
	 */
	public static final BranchRevisionEditor NONE = new BranchRevisionEditor();

	public BranchRevisionEditor() {
	}
}
