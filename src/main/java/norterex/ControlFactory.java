package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Builds the progress page content: a composite holding the panel's control stretched across the
 * full row and column.
 */
class ControlFactory implements Transformer {
    final ModalPage owner;

    ControlFactory(final ModalPage owner) {
        this.owner = owner;
    }

    public Control createControl(final Composite composite) {
        if (composite == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final Composite composite2 = WidgetFactory.createComposite(composite);
        final Control control = this.owner.panel.createControl(true, composite2);
        final GridHelper gridHelper = new GridHelper(composite2);
        gridHelper.placeControl(control, gridHelper.stretchColumn(), gridHelper.stretchColumnAlt(), false, true, false, true);
        if (composite2 == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite2;
    }

    /**
     * Adapts the Transformer interface; the argument must be a Composite or the cast throws.
     */
    @Override
    public Object transform(final Object o) {
        return this.createControl((Composite) o);
    }
}
