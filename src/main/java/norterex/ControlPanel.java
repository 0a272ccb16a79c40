package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * The tool window item that shows a branch panel's tree; the tree takes the focus of the item.
 */
class ControlPanel extends FocusablePanel {

    final AbstractBranchPanel owner;
    private Control control;

    ControlPanel(AbstractBranchPanel owner, String id, String title, FocusManager focusManager) {
        super(id, title, focusManager);
        this.owner = owner;
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull Composite parent) {
        // Kept so focusControls can name it. Until createControl has run, focusControls returns a
        // set holding null.
        this.control = owner.createControl(parent);
        return this.control;
    }

    @Override
    protected Set focusControls() {
        return Collections.singleton(this.control);
    }
}
