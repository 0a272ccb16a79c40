package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractEditorFactory implements EditorFactory {
	@Override
	@NotNull
	public NodeEditor getNodeEditor(@NotNull SvnBranchBinding branch) {
		// Never edits nodes; subclasses override this to do so.
		return NodeEditor.NONE;
	}
}
