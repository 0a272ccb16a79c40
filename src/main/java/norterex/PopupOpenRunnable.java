package norterex;

class PopupOpenRunnable implements Runnable {
    final CompletionPopup2 popup;

    PopupOpenRunnable(CompletionPopup2 popup) {
        this.popup = popup;
    }

    /**
     * Runs later through asyncExec, after the control may have been disposed. It opens silently,
     * with no beep.
     */
    public void run() {
        if (popup.control.isDisposed()) {
            return;
        }
        popup.showPopupOrBeep(true);
    }
}
