package norterex;

class ChangeRunnable implements Runnable {

	final VfsPath path;
	final ChangeCallback callback;

	ChangeRunnable(ChangeCallback callback, VfsPath path) {
		this.callback = callback;
		this.path = path;
	}

	@Override
	public void run() {
		// Runs on the UI thread, where the state cache is updated.
		this.callback.colorOverride.setTheme(this.path);
	}
}
