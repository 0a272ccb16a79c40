package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the top row: content panel on the left with natural width, and the author/committer box
 * filling the rest.
 */
class TopPaneFactory implements Transformer {
	final CommitDetailsPanel owner;

	TopPaneFactory(CommitDetailsPanel owner) {
		this.owner = owner;
	}

	@NotNull
	public Control transform(@NotNull Composite parent) {
		Composite topComposite = new Composite(parent, SWT.NONE);
		GridLayout topLayout = new GridLayout(2, false);
		topLayout.marginHeight = 0;
		topLayout.marginWidth = 0;
		topComposite.setLayout(topLayout);

		Control senderPanel = owner.createContentPanel(topComposite);
		// Content panel grows vertically only, so the message pane gets the extra width.
		senderPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));

		Control messagePanel = owner.createMessagePane(topComposite);
		messagePanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));

		return topComposite;
	}

	public Object transform(Object o) {
		return transform((Composite) o);
	}
}
