package norterex;

/**
 * After a successful connectivity check, advances the page that started it.
 */
class SuccessResult implements InitListener {
    final ConnectivityCheckTask task;

    SuccessResult(ConnectivityCheckTask checkTask) {
        this.task = checkTask;
    }

    public void accept(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.task.page.next();
        }
    }
}
