package norterex;

class PopupOpenRunnable implements Runnable {
    final CompletionPopupController popup;

    PopupOpenRunnable(CompletionPopupController popup) {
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
