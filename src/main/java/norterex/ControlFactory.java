package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * Builds the progress page content: a composite holding the panel's control stretched across the
 * full row and column.
 */
class ControlFactory implements Transformer {
    final ModalPage owner;

    ControlFactory(final ModalPage owner) {
        this.owner = owner;
    }

    /**
     * The shared factory for plain widgets such as groups; it belongs to no page, so its
     * createControl must not be used.
     */
    private static final ControlFactory INSTANCE = new ControlFactory(null);

    static ControlFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A titled group with a one-column grid for its content. In a grid parent it is widthHint
     * pixels wide and, with fillWidth, takes the free width of its row.
     */
    public Composite createGroup(final String title, final boolean fillWidth, final int widthHint, final Composite parent) {
        final Group group = new Group(parent, SWT.NONE);
        group.setText(title);
        group.setLayout(new GridLayout(1, false));
        if (parent.getLayout() instanceof GridLayout) {
            final GridData data = new GridData(fillWidth ? SWT.FILL : SWT.BEGINNING, SWT.CENTER, fillWidth, false);
            data.widthHint = widthHint;
            group.setLayoutData(data);
        }
        return group;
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
