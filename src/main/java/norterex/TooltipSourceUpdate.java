package norterex;

/**
 * Sets rich tooltip content on the UI thread; without a hover helper only the plain text is shown.
 */
class TooltipSourceUpdate implements Runnable {
    final StyledTextBuilder source;
    final DeferredImageLabel owner;

    TooltipSourceUpdate(DeferredImageLabel owner, StyledTextBuilder source) {
        this.owner = owner;
        this.source = source;
    }

    public void run() {
        if (owner.label.isDisposed())
            return;

        if (owner.tooltipHelper != null)
            owner.tooltipHelper.setContent(source);
        else
            owner.label.setToolTipText(source.toText());
    }
}
