package norterex;

import org.eclipse.swt.widgets.Control;

class FadeAnimation implements Runnable {
    final Control anchor;
    final FadeTooltip popup;

    private int alpha;

    FadeAnimation(FadeTooltip popup, Control anchor) {
        this.popup = popup;
        this.anchor = anchor;
        alpha = 254;
    }

    public void run() {
        if (popup.shell == null || popup.shell.isDisposed()) {
            return;
        }

        // Once the tooltip is fully transparent it is disposed and focus goes back to the anchor's
        // shell.
        if (alpha <= 0) {
            popup.shell.dispose();
            anchor.getShell().setActive();
            return;
        }

        // fade out with growing steps
        int stepSize = 254 - alpha;
        stepSize /= 10;
        stepSize += 8;
        alpha = Math.max(0, alpha - stepSize);
        popup.shell.setAlpha(alpha);
        Fonts.runDelayed(50, this);
    }
}
