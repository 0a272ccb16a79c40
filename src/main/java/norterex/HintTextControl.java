package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Search field on the platform's native search text, whose search icon opens the field's menu
 * and whose cancel icon clears the text.
 */
final class HintTextControl extends SearchFieldBase
{
    public HintTextControl()
    {
    }

    @Override
    protected Control createControl(
        @NotNull String message,
        boolean isFilterBox,
        int minWidth,
        @NotNull Composite parent)
    {
        textField = new org.eclipse.swt.widgets.Text(parent, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        textField.setMessage(message);
        textField.addSelectionListener(new SearchDefaultSelectListener(this));
        // The native size is kept unless it is narrower than minWidth; a field measuring 120
        // pixels with minWidth 200 is laid out 200 wide.
        Point size = textField.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        size.x = Math.max(size.x, minWidth);
        LayoutUtils.setPreferredSize(textField, size);
        // Called only after textField has been assigned.
        updateEnabled();
        return textField;
    }
}
