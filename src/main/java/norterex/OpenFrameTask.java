package norterex;

/**
 * A null frame opens the default frame; this happens when no path was given or blame found no work
 * tree.
 */
class OpenFrameTask implements Runnable {
	final CloneHolder frame;
	final FrameOpener frameOpener;
	final CommandConnection owner;
	
	OpenFrameTask(CommandConnection c, CloneHolder s, FrameOpener u) {
		owner = c;
		frame = s;
		frameOpener = u;
	}
	
	@Override
	public void run() {
		if (frame != null) {
			frameOpener.openFrame(frame);
		} else {
			frameOpener.openDefaultFrame();
		}
	}
}
