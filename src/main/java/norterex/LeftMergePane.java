package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Left pane whose control is built by the owning view.
 */
class LeftMergePane extends MergePane {
    final MergePaneFactory owner;

    LeftMergePane(MergePaneFactory owner, Composite composite, LineColorProvider colorProvider, FontSettings settings, RangeIndex state, ColorScheme scheme) {
        super(MergePane.constructing(owner, composite), colorProvider, settings, state, scheme);
        this.owner = owner;
    }

    @Override
    protected Control createControl(Composite scrolledParent) {
        if (scrolledParent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return MergePane.factoryOf(owner).owner.createLeftControl(scrolledParent);
    }
}
