package norterex;

/**
 * Moves the popup to the next match.
 */
class PopupNextListener implements NextListener {
    final TextSearchPopup popup;

    PopupNextListener(TextSearchPopup popup) {
        this.popup = popup;
    }

    public void onNext() {
        this.popup.selectNext();
    }
}
