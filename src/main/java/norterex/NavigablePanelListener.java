package norterex;

/**
 * Reveals and focuses the change clicked in the color strip; items must be Changes.
 */
class NavigablePanelListener implements ColorStripSelectionListener {

    final NavigablePanel panel;

    NavigablePanelListener(NavigablePanel navigablePanel) {
        this.panel = navigablePanel;
    }

    public void selectItem(Change change) {
        this.panel.revealItem(change);
        this.panel.setFocus();
    }

    public void onItemSelected(Object obj) {
        selectItem((Change) obj);
    }
}
