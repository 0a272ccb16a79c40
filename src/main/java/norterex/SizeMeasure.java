package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Picks the width or the height axis from a control's grid size.
 */
interface SizeMeasure {
    int measure(@NotNull Control control);
}
