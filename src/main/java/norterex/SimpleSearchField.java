package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

final class SimpleSearchField extends SearchFieldBase
{
    Label searchIcon;
    private Label clearIcon;

    public SimpleSearchField()
    {
    }

    @Override
    protected Control createControl(
        @NotNull String message,
        boolean isFilterBox,
        int minWidth,
        @NotNull Composite parent)
    {
        // A filter box gets a border on the wrapper. Otherwise padding cells are added to the
        // layout below.
        int style = isFilterBox ? SWT.BORDER : SWT.NONE;
        Composite wrap = new Composite(parent, style);
        {
            searchIcon = new Label(wrap, SWT.NONE);
            searchIcon.setImage(DialogIcons.getSearchIcon());
        }
        {
            // slightly less colored
            Color tmpColor = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            Color bacColor = new Color(
                parent.getDisplay(),
                tmpColor.getRed() - 1,
                tmpColor.getGreen(),
                tmpColor.getBlue());
            // A Color created with new must be disposed, so it is released together with the
            // wrapper.
            wrap.addDisposeListener(new ColorDisposeListener(this, bacColor));

            textField = WidgetFactory.createText(wrap, SWT.NONE);
            textField.setMessage(message);
            textField.setBackground(bacColor);
            LayoutUtils.cachePreferredSize(textField);
        }
        {
            Image clearImage = DialogIcons.getClearIcon();
            clearIcon = new Label(wrap, SWT.NONE);
            clearIcon.setImage(clearImage);
        }
        wrap.setBackground(textField.getBackground());
        // The icon labels inherit the text field's background, so the whole box shows one colour.
        wrap.setBackgroundMode(SWT.INHERIT_FORCE);

        // Runs after all three widgets exist, because updateEnabled touches each of them.
        updateEnabled();
        textField.addModifyListener(new SearchFieldTextListener(this));
        searchIcon.addMouseListener(new IconMouseListener(this));
        clearIcon.addMouseListener(new ClearTextMouseListener(this));

        GridHelper mz = new GridHelper(wrap);
        // without a border, 1 pixel padding surrounds the icons and the text
        if (!isFilterBox) mz.leftColumnAt(1);
        {
            int offset = mz.leftColumn();
            if (!isFilterBox) mz.leftColumnAt(1);
            // Java evaluates arguments left to right, so leftColumnAlt creates the cell before
            // placeControl uses its index.
            mz.placeControl(searchIcon, offset, mz.leftColumnAlt(), false, true, false, true);
            // A fixed 5-spacing gap between the icon and the text.
            mz.leftColumnAlt(5);
            mz.placeControl(textField, offset, mz.stretchColumnAlt(20), false, true, false, true);
            mz.leftColumnAlt(5);
            mz.placeControl(clearIcon, offset, mz.leftColumnAlt(), false, true, false, true);
        }
        if (!isFilterBox) mz.leftColumnAlt(1);

        Point pts = LayoutUtils.getLayoutSize(textField);
        // Width is at least minWidth. For example, minWidth 200 with a natural width of 120 gives
        // 200.
        LayoutUtils.setPreferredSize(textField, new Point(Math.max(minWidth, pts.x), pts.y));
        return wrap;
    }

    @Override
    protected void updateEnabled()
    {
        super.updateEnabled();
        boolean isEnabled = isEnabled();
        searchIcon.setEnabled(isEnabled);
        // The clear icon follows the text, not the enabled flag: it is active only while there is
        // something to clear.
        clearIcon.setEnabled(textField.getText().length() > 0);
    }

}
