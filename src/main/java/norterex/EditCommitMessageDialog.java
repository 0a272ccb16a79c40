package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Dialog holding a single text editor prefilled with the message; getMessage returns the edited
 * text after the dialog is applied.
 */
final class EditCommitMessageDialog extends ManagedAction implements PageContent {
	private TextItemBase editor;
	private String message;
	
	public EditCommitMessageDialog(String message,Context context) {
		super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE,CommitMessageTexts.getDialogTitle(),CommitMessageTexts.getHelp(),context);
		if(message == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}else if(context == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}else {
			this.message = message;
			this.setTitle(CommitMessageTexts.getTitle());
			}
		}
@Override
protected Control createControl(Composite composite) {
	if (composite == null) {
		throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	} else {
		Composite pane = WidgetFactory.createComposite(composite);
        UpdateLog.logError("use SgCommitMessageEditor");
		// The editor is created with no owner and placed inside the fresh pane.
		this.editor = CommitMessageEditor.createMessageControl(null, pane);
		this.editor.setText(this.message);
		// Registering the editor ties its changes to validate below.
		this.getRegistrar().register(this.editor, this);
		GridHelper.layoutControlRight(this.editor.getControl2());
		if (pane == null) {
			throw new IllegalStateException("@NotNull method must not return null");
		} else {
			return pane;
		}
	}
}

public void validate(BaseControl control) throws ActionAbortException {
	if (control == null) {
		throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
	} else if (this.editor.getValue() == null) {
		throw new ActionAbortException();
	}
}

@Override
protected boolean applyChanges() {
	// requireNonNull guards the invariant that message is never null after the dialog closes.
	this.message = Guard.requireNonNull(this.editor.getValue());
	return true;
}

public String getMessage() {
	return this.message;
}
}
