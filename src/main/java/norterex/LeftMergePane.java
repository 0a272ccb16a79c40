package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Left pane whose control is built by the owning view.
 */
class LeftMergePane extends MergePane {
    final MergePaneFactory owner;

    LeftMergePane(MergePaneFactory owner, Composite composite, LineColorProvider colorProvider, FontSettings settings, RangeIndex state, ColorScheme scheme) {
        this.owner = owner;
        super(composite, colorProvider, settings, state, scheme);
    }

    @Override
    protected Control createControl(Composite scrolledParent) {
        if (scrolledParent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return owner.owner.createLeftControl(scrolledParent);
    }
}
