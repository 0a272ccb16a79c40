package norterex;

class DeferredFinish implements Runnable {
    final ModalPage owner;

    DeferredFinish(final ModalPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skips a second run for the same operation and a wizard that has already been disposed.
        if (this.owner.dispatched || this.owner.owner.isDisposed()) {
            return;
        }
        this.owner.dispatched = true;
        this.owner.close();
        this.owner.owner.reload();
    }
}
