package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Measures a control's grid width, inset excluded.
 */
final class WidthMeasure implements SizeMeasure {
    public String toString() {
        return "width";
    }

    public int measure(Control control) {
        return ExplicitGridLayout.getControlSize(control).x;
    }
}
