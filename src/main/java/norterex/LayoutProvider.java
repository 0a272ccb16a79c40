package norterex;

import java.util.List;

/**
 * Lays out a row context into a list; the element type is not fixed here.
 */
public interface LayoutProvider {
    List layout(RowContext context);
}
