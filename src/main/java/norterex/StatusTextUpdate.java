package norterex;

class StatusTextUpdate implements Runnable {

    public void run() {
        // The check is repeated because the label may be disposed before the queued update runs.
        if (!this.owner.label.isDisposed()) {
            this.owner.label.setText(StringUtil.nullToEmpty(this.text));
        }
    }

    StatusTextUpdate(SplashProgress owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    final SplashProgress owner;
    final String text;
}
