package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The editor exists only after createControl. getMessage returns the snapshot from storeMessage
 * and stays null until it is called.
 */
public final class CommitMessageField 
    implements
    PageContent,
    MessageEditor
{

    final ViewContext repository;
    final @Nullable CommitContext commitRef;
    
    private final Context owner;  

    private CommitMessageEditor messageEditor;
    private String message;
 
    public CommitMessageField(@NotNull ViewContext pi, @Nullable CommitContext refs, @NotNull Context owner) {
        this.repository = pi;
        this.commitRef = refs;
        this.owner = owner;
    }

    @Override
    public void validate(@NotNull BaseControl latch) throws ActionAbortException {
        // Aborts the action with the editor's error; a null error lets it proceed.
        String error = this.messageEditor.getErrorMessage();
        if (error!=null) {
            throw new ActionAbortException(error);
        }
    }

    @Override
    public Control createControl(MnemonicAssigner latch, @NotNull ButtonRegistry registry, @NotNull Composite parent) {
        this.messageEditor = new CommitMessageEditor();
        // No file completions, since this field has no file selection.
        Control control = this.messageEditor.createControl(createMessageSource(), new EmptyFileSelection(this, true), false, this.owner, parent);
        registry.register(this.messageEditor.getControl(), this);
        this.messageEditor.attachTo(latch);
        return control;
    }

    @Override
    public void storeMessage() {
        this.message = this.messageEditor.getMessage();
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public void setMessage(String message) {
        // Writes to the editor directly; getMessage changes only on the next storeMessage.
        this.messageEditor.setMessage(message);
    }

    private CommitMessageSource createMessageSource() {
        return new MessageSourceProvider(this);
    }
    
}
