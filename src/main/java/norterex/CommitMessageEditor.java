package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The commit message field of a commit dialog, with a button to pick a message from the log.
 * createControl must run before the instance methods that use messageControl.
 */
public final class CommitMessageEditor {
	TextItemBase messageControl;
	private Button selectFromLogButton;
	/**
	 * Decides whether a missing message gives the prompt text or an empty error string.
	 */
	boolean changed;

    @NotNull
	public static TextItemBase createMessageControl(String label, @NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Always multi-line, at a width of 300.
            TextItemBase area = createMessageControlWithWidth(label, true, 300, parent);
            if (area == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return area;
            }
        }
    }

    @NotNull
	public static TextItemBase createMessageControlWithWidth(String labelText, boolean multiLine, int width, @NotNull Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            TextAreaItem area = new TextAreaItem(labelText, true, multiLine, parent);
            // The height is fixed at 75. Only the width comes from the caller.
            area.setSize(new Point(width, 75));
            if (area == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return area;
            }
        }
    }

	public TextItemBase getControl() {
		return this.messageControl;
	}

    public String getMessage() {
        return this.messageControl.getNonEmptyText();
    }

    public void setMessage(String text) {
        this.messageControl.setText(text);
    }

    public String getErrorMessage() {
        // Any message clears the error. Without a message, an unchanged field gives an empty
        // string and a changed field gives the prompt.
        if (this.getMessage() != null) {
            return null;
        }
        return changed ? "Enter a commit message describing (the reason for) the commit." : "";
    }

    @NotNull
    public Control createControl(@NotNull CommitMessageSource source, @NotNull ToolCompletionProvider provider, boolean withAmend, @NotNull Context context, @NotNull Composite parent) {

        if (source == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (provider == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (parent == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        Composite composite = WidgetFactory.createComposite(parent);
        // Every other instance method uses messageControl, so they all fail until this line has
        // run.
        this.messageControl = createMessageControl("Commit Message", composite);
        this.messageControl.initialize();
        CompletionPopup.install(this.messageControl.getText3(), provider);
        this.selectFromLogButton = ButtonFactory.createButton(this.createSelectDialog(source, context), composite);
        GridHelper gridHelper = new GridHelper(composite);
        gridHelper.leftColumnAlt();
        gridHelper.stretchColumnAlt(100);
        gridHelper.leftColumnAlt();
        // The amend option adds an extra spacing column to the grid.
        if (withAmend) {
            gridHelper.leftSpacingColumn();
        }
        int row = gridHelper.leftColumn();
        // The label and the button share one row. The text control goes in a stretching row of its
        // own beneath them.
        gridHelper.placeControl(this.messageControl.getLabelControl(), row, 0, 1, 1, false, true, true, true);
        gridHelper.placeControl(this.selectFromLogButton, row, 2, 1, 1, false, true, false, true);
        gridHelper.leftSpacingColumn();
        gridHelper.placeControl(this.messageControl.getTextControl(), gridHelper.stretchColumn(), 0, 1, 3);
        return composite;
    }

    public void clear() {
        this.messageControl.clear();
    }

    public void addChangeListener(@NotNull ControlChangeListener controlChangeListener) {
        if (controlChangeListener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.messageControl.addChangeListener(new ChangedFlagListener(this, controlChangeListener));
        }
    }

    public void attachTo(@NotNull MnemonicAssigner mnemonicAssigner) {
        if (mnemonicAssigner == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.messageControl.attachTo(mnemonicAssigner);
            mnemonicAssigner.addButton(this.selectFromLogButton);
        }
    }

    @NotNull
    private UiAction createSelectDialog(@NotNull CommitMessageSource source, @NotNull Context context) {
        UiAction command = new CommitMessageSelectDialog(this, source, context);
        command.setLabel(DialogStrings.appendEllipsis("Select from Log"));
        // The enabled state is computed once, when the button is made.
        command.updateEnabledState();
        return command;
    }
}
