package norterex;

/**
 * Closes the popup when the table dismisses it.
 */
class PopupDismissListener implements DismissListener {
    final TextSearchPopup popup;

    PopupDismissListener(TextSearchPopup popup) {
        this.popup = popup;
    }

    public void onDismiss() {
        this.popup.close();
    }
}
