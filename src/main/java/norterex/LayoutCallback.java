package norterex;

class LayoutCallback extends ShellResizeAnimator {
    final CollapsibleTreeSection owner;

    LayoutCallback(CollapsibleTreeSection section) {
        owner = section;
    }

    @Override
    protected void onAnimationEnd() {
        // After expanding, the zero size is removed; after collapsing, the content is hidden.
        if (owner.isExpanded()) {
            owner.setContentVisible(false);
            // reflect new size, down to the composite that holds the content
            owner.content.getShell().layout(true, true);
        } else {
            owner.content.setVisible(false);
        }
    }
}
