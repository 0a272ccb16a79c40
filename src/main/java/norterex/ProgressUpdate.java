package norterex;

class ProgressUpdate implements Runnable {

    public void run() {
        if (!this.owner.progressBar.isDisposed()) {
            // Percent of work done, e.g. 3 of 8 gives 38; clamped to 0..100 for values out of
            // range.
            int percentage = (int) Math.round(this.done * 100.0D / (double) this.total);
            this.owner.progressBar.setSelection(MathUtil.clamp(0, percentage, 100));
        }
    }

    ProgressUpdate(SplashProgress owner, long done, long total) {
        this.owner = owner;
        this.done = done;
        this.total = total;
    }

    final SplashProgress owner;
    final long done;
    final long total;
}
