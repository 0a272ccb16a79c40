package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the bordered message text and stores it in the owner's messageText field, which
 * setMessage and showCommit rely on.
 */
class MessagePaneFactory implements Transformer {
	final CommitDetailsPanel owner;

	MessagePaneFactory(CommitDetailsPanel owner) {
		this.owner = owner;
	}

	@NotNull
	public Control transform(@NotNull Composite parent) {
		Composite content = new Composite(parent, SWT.NONE);
		GridLayout contentLayout = new GridLayout();
		contentLayout.marginHeight = 10;
		contentLayout.marginWidth = 10;
		content.setLayout(contentLayout);
		// This has to run before showCommit, or messageText is still null there.
		owner.messageText = owner.createBorderedText(content, true);
		owner.messageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL));
		return content;
	}

	public Object transform(Object o) {
		return transform((Composite) o);
	}
}
