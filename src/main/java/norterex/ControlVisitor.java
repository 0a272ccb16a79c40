package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * Callback invoked once per visited control.
 */
public interface ControlVisitor {
    void visit(Control control);
}
