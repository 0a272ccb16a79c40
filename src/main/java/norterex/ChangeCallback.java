package norterex;

/**
 * Receives progress from the background diff task and passes it to the UI thread.
 */
final class ChangeCallback implements ProgressListener {

	final ColorOverrideModel colorOverride;

	public ChangeCallback(ColorOverrideModel colorOverride) {
		this.colorOverride = colorOverride;
	}

	public void onProgress(VfsPath path) {
		Fonts.runOnUiThread(new ChangeRunnable(this, path));
	}
}
