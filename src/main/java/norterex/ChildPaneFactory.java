package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Delegates to the owner so the info pane's fields are set up inside CommitDetailsPanel.
 */
class ChildPaneFactory implements Transformer {
	final CommitDetailsPanel owner;

	ChildPaneFactory(CommitDetailsPanel owner) {
		this.owner = owner;
	}

	@NotNull
	public Control transform(@NotNull Composite parent) {
		return owner.createInfoPane(parent);
	}

	public Object transform(Object o) {
		return transform((Composite) o);
	}
}
