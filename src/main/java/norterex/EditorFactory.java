package norterex;

import java.util.Set;

/**
 * Implementations should call begin before any per-branch calls and end after them.
 */
public interface EditorFactory {
	EditorFactory NONE = new DefaultChangeSource();

	void begin();

	BranchRevisionEditor createEditor(final SvnBranchBinding branch, final long revision);

	Set getAffectedPaths(final SvnBranchBinding branch, final long revision);

	NodeEditor getNodeEditor(final SvnBranchBinding branch);

	void end();
}
