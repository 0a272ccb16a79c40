package norterex;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Paints a one pixel wide vertical gradient as the control's background image and rebuilds it when
 * the height changes.
 */
final class BackgroundGradient extends ControlAdapter implements DisposeListener {
    @NotNull
    final Control control;
    Image background;
    private int height;

    /**
     * The shell listener swaps the gradient in and out as the shell gains or loses activation.
     */
    BackgroundGradient(@NotNull Control control) {
        this.control = control;

        Shell shell = control.getShell();
        shell.addShellListener(new GradientShellListener(this, shell));
    }

    public void controlResized(ControlEvent event) {
        int newHeight = control.getSize().y;
        if (newHeight < 1)
            return;  // nothing to paint without height
        // Width is irrelevant because the 1 pixel image is tiled horizontally.
        if (background != null && height == newHeight)
            return;  // only height is of interest for the vertical gradient

        height = newHeight;
        // The old image is disposed before replacement to avoid leaking native resources.
        if (background != null)
            background.dispose();

        background = new Image(control.getDisplay(), 1, newHeight);

        GC gc = new GC(background);
        Color normal = new Color(gc.getDevice(),  0xd0,  0xcf,  0xd0);
        Color selected = new Color(gc.getDevice(),  0xa7,  0xa7,  0xa7);
        gc.setForeground(normal);
        gc.setBackground(selected);
        gc.fillGradientRectangle(0,                0, 1, newHeight, true);
        // GC and colors are native resources and are released right after painting; the image
        // stays in use.
        gc.dispose();
        normal.dispose();
        selected.dispose();

        control.setBackgroundImage(background);
    }

    /**
     * Clears the control's reference before disposing the image so the control never holds a
     * disposed image.
     */
    public void widgetDisposed(DisposeEvent event) {
        if (background != null) {
            control.setBackgroundImage(null);
            background.dispose();
            background = null;
        }
    }
}
