package norterex;

class TreeRefreshTask implements Runnable {
    final TreeActivationListener owner;

    TreeRefreshTask(TreeActivationListener activationListener) {
        owner = activationListener;
    }

    /**
     * The tree may be disposed before the deferred task runs.
     */
    public void run() {
        if (owner.section.tree.isDisposed())
            return;

        owner.section.refreshExpansion();
    }
}
