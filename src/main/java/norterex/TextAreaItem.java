package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labeled text that holds several wrapped lines, or one line when multiLine is false.
 */
public final class TextAreaItem extends TextItemBase {

    public TextAreaItem(String label, boolean border, @NotNull Composite parent) {
        // The three-argument form always creates the multi-line, wrapping area.
        this(label, border, true, parent);
    }

    public TextAreaItem(String label, boolean border, boolean multiLine, @NotNull Composite parent) {
        // The factory runs inside the super constructor, so it reads multiLine and border from the
        // captured parameters. Fields of this class would not be set yet.
        super(label, parent, composite -> multiLine
                ? WidgetFactory.createTextArea(true, border, composite)
                : WidgetFactory.createText(composite, border ? SWT.BORDER : SWT.NONE));
    }

    /**
     * The preferred size of the text in pixels.
     */
    public void setSize(Point size) {
        // The size is given in pixels; the layout uses it as the preferred size.
        LayoutUtils.setPreferredSize(this.text, size);
    }
}
