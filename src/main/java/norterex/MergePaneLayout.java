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
        super(aContainer, theme, aHighlighter, model, flow);

        factory = aFactory;
    }

    @Override
    protected Control createContent(@NotNull Composite container) {
        // The factory is stored after the super constructor returns, so it is null if the
        // superclass calls this during construction.
        return factory.owner.createControl(container);
    }
}
