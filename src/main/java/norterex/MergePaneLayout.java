package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Pane whose content control is built by the owner of the factory it was created with, not by the
 * pane itself.
 */
class MergePaneLayout extends MergePane {
    final MergePaneFactory factory;

    MergePaneLayout(final MergePaneFactory aFactory, final Composite aContainer, final LineColorProvider theme, final FontSettings aHighlighter,
                    final RangeIndex model, final ColorScheme flow) {
        super(MergePane.constructing(aFactory, aContainer), theme, aHighlighter, model, flow);

        factory = aFactory;
    }

    @Override
    protected Control createControl(@NotNull Composite container) {
        // The superclass builds the header before the factory is stored.
        return MergePane.factoryOf(factory).owner.createControl(container);
    }
}
