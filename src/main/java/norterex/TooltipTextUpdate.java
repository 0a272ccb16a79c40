package norterex;

/**
 * Sets the tooltip text on the UI thread, preferring the hover helper when present.
 */
class TooltipTextUpdate implements Runnable {
    final String text;
    final DeferredImageLabel owner;

    TooltipTextUpdate(DeferredImageLabel owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        if (owner.label.isDisposed())
            return;

        if (owner.tooltipHelper != null)
            owner.tooltipHelper.setText(text);
        else
            owner.label.setToolTipText(text);
    }
}
