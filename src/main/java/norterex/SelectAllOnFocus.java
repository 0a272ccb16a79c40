package norterex;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * Selects the whole text of a text field or combo when it gains the focus, so that typing replaces
 * the value; one shared instance serves every field.
 */
public final class SelectAllOnFocus extends FocusAdapter {

    /**
     * Keeps no state, so one instance can be added to any number of fields.
     */
    private static final SelectAllOnFocus INSTANCE = new SelectAllOnFocus();

    private SelectAllOnFocus() {
    }

    @NotNull
    public static SelectAllOnFocus getInstance() {
        return INSTANCE;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Text has selectAll. Combo gets its selection set through a point instead.
        if (e.widget instanceof Text) {
            ((Text) e.widget).selectAll();
        } else if (e.widget instanceof Combo) {
            selectAll((Combo) e.widget);
        }
    }

    /**
     * Sets the text, null standing for an empty one, and selects all of it.
     */
    public static void setTextAndSelect(String text, @NotNull Text field) {
        // SWT rejects a null text, hence the empty string.
        field.setText(text != null ? text : "");
        field.selectAll();
    }

    public static void setComboTextAndSelect(String text, @NotNull Combo combo) {
        combo.setText(text != null ? text : "");
        selectAll(combo);
    }

    private static void selectAll(Combo combo) {
        // The point holds the start and end of the selection, so "hello" gives (0, 5).
        combo.setSelection(new Point(0, combo.getText().length()));
    }
}
