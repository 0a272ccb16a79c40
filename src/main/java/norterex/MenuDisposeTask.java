package norterex;

/**
 * Disposes the menu of the given listener when run on the display thread.
 */
class MenuDisposeTask implements Runnable {
    final MenuDisposer listener;

    MenuDisposeTask(MenuDisposer listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.menu.dispose();
    }
}
