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
        return ExplicitGridLayout.getControlSize(control).y;
    }
}
