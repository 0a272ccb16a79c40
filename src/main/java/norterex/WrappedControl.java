package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract class WrappedControl<T extends Control> extends Composite {
    private final T control;

    abstract protected T createControl();
    abstract protected void setContent(String text, T control);

    protected WrappedControl(String text, int widthHint, int[] maxWidths, Composite parent) {
        super(parent, SWT.NONE);

        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);

        // This calls the subclass's createControl from inside this constructor, before the
        // subclass's own constructor has finished.
        control = createControl();

        // Use {@code gridLayout} to auto-wrap the control's contents.
        // For this purpose, replace spaces by newlines
        final String nlText = text.replace(' ', '\n');
        setContent(nlText, control);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        control.setLayoutData(gridData);

        // Resulting width of the control for 'pre-wrapped' contents.
        // This sets a lower bound for the width of lines.
        if (maxWidths != null) {
            // maxWidths[0] collects the largest widest-word width across every control that shares
            // the array; the hint is never narrower than the widest word.
            final Point natural = LayoutUtils.computeDefaultSize(control);
            maxWidths[0] = Math.max(natural.x, maxWidths[0]);
            widthHint = Math.max(natural.x, widthHint);
        }

        // Set the content and hint for the *actual* text.
        setContent(text, control);
        gridData.widthHint = widthHint;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        control.setEnabled(enabled);
    }
}
