package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Measures a control's grid height, inset excluded.
 */
final class HeightMeasure implements SizeMeasure {
    public String toString() {
        return "height";
    }

    public int measure(Control control) {
        return GridLayout2.getControlSize(control).y;
    }
}
