package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows a borderless, always-on-top frame over the drop area; the shell is created lazily and
 * disposed on hide.
 */
final class DropIndicator {
    Shell shell;
    Region region;
    final DragDropHandler owner;

    DropIndicator(DragDropHandler handler) {
        owner = handler;
    }

    public void hide() {
        if (shell != null)
            shell.dispose();
    }

    public void show() {
        if (shell == null) {
            shell = new Shell(owner.container.getShell(), SWT.ON_TOP | SWT.NO_TRIM);
            region = new Region();
            shell.addDisposeListener(new DropIndicatorDisposeListener(this));
        }

        if (owner.dropTarget.offset == 0) {
            shell.setBounds(getScreenBounds(owner.dropTarget.parent));
        } else {
            Rectangle rectangle = getScreenBounds(owner.dropTarget.item);
            // Despite the names these are thirds, matching the zones from classifyPosition.
            int quarterH = rectangle.width / 3;
            int quarterV = rectangle.height / 3;
            switch (owner.dropTarget.offset) {
                case -1:
                    rectangle.width = quarterH;
                    break;
                case 1:
                    rectangle.x += rectangle.width - quarterH;
                    rectangle.width = quarterH;
                    break;
                case -2:
                    rectangle.height = quarterV;
                    break;
                case 2:
                    rectangle.y += rectangle.height - quarterV;
                    rectangle.height = quarterV;
                    break;
            }

            shell.setBounds(rectangle);
        }

        // Region keeps only a 2-pixel border, so the frame is hollow and the content stays
        // visible.
        Point size = shell.getSize();
        region.add(0, 0, size.x, size.y);
        region.subtract(2, 2, size.x - 4, size.y - 4);
        shell.setRegion(region);
        shell.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        shell.open();
    }

    private Rectangle getScreenBounds(Control control) {
        // Maps to display coordinates because the indicator is a top-level shell.
        return control.getDisplay().map(control.getParent(), null, control.getBounds());
    }
}
