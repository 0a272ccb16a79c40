package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Tooltip shown centered over an anchor control that fades out after a delay.
 */
public final class FadeTooltip {

    Shell shell;

    public void show(String contents, int verticalAlign, Control anchor) {
        if (shell != null) {
            return;
        }

        Display display = anchor.getDisplay();
        Rectangle anchorRect = display.map(anchor.getParent(), null, anchor.getBounds());

        shell = new Shell(anchor.getShell(), SWT.NO_TRIM);
        shell.setLayout(new FillLayout());
        // Starts one step below fully opaque so that the fade animation can lower the alpha value.
        shell.setAlpha(254);
        shell.setEnabled(false);

        shell.addListener(SWT.Dispose, new TooltipDisposeListener(this));

        StyledText label = new StyledText(shell, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        label.setFont(Fonts.getTextFont().getFont());
        label.setText(contents);
        label.setCaret(null);
        label.setMargins(5, 5, 5, 5);

        label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setSelectionBackground(label.getBackground());

        Point size = LayoutUtils.computeDefaultSize(shell);
        int x = anchorRect.x + ((anchorRect.width - size.x) / 2);
        // Align -1, 0 and 1 place the tooltip at 2/6, 3/6 and 4/6 of the free height, so 0 centers
        // it vertically.
        int y = anchorRect.y + ((anchorRect.height - size.y) * (Integer.signum(verticalAlign) + 3) / 6);
        shell.setBounds(x, y, size.x, size.y);
        shell.setVisible(true);

        // The fade starts after 2000 ms. A second show call is ignored while a shell exists.
        Fonts.runDelayed(2000, new FadeAnimation(this, anchor));
    }

    public void hide() {
        if (shell == null) {
            return;
        }

        shell.dispose();
    }

    public boolean isShowing() {
        return shell != null;
    }
}
