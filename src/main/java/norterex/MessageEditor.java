package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * An editor of a commit message placed on a page: createControl builds it, storeMessage takes a
 * snapshot of the edited text, which getMessage then returns.
 */
public interface MessageEditor extends PageContent {

    /**
     * The controls the editor builds take their mnemonics from the assigner and register with the
     * registry.
     */
    Control createControl(MnemonicAssigner assigner, @NotNull ButtonRegistry registry, @NotNull Composite parent);

    /**
     * Until this is called, getMessage does not reflect edits made in the control.
     */
    void storeMessage();

    String getMessage();

    void setMessage(String message);
}
