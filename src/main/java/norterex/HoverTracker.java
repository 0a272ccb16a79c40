package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Mouse tracking callbacks for the {@link HoverTip}.
 */
class HoverTracker extends MouseTrackAdapter {
    final HoverTip tip;
    final Control control;

    HoverTracker(HoverTip tip, Control control) {
        this.tip = tip;
        this.control = control;
    }

    public void mouseExit(MouseEvent e) {
        tip.hide();
    }

    @Override
    public void mouseHover(MouseEvent e) {
        // A new hover always builds a new window.
        tip.hide(); // hide any tip still shown

        final Point position = new Point(e.x, e.y);

        // The callback runs before the text is checked, so it can call setText for this position.
        if (tip.listener != null)
            tip.listener.onHover(position);

        if (tip.text == null) return;

        final Display display = control.getDisplay();

        tip.shell = new Shell(control.getShell(), SWT.NO_FOCUS | SWT.ON_TOP | SWT.TOOL);
        tip.shell.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        final FillLayout click = new FillLayout();
        click.marginWidth = 2;
        click.marginHeight = 2;
        tip.shell.setLayout(click);

        // borderless, read-only text view.
        tip.textView = new StyledText(tip.shell, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        tip.textView.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        tip.textView.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        // Position and show the tip.
        tip.show(position);
        tip.shell.setVisible(true);

        // Schedule tip removal.
        display.timerExec(tip.delay, new HideTask(this));
    }
}
