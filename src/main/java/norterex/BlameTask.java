package norterex;

/**
 * Runs the blame request later through Fonts.asyncExec, passing the submitter and its cache to
 * openBlame.
 */
class BlameTask implements Runnable {
	final BlameSource blameSource;
	final TaskSubmitter submitter;
	
	final CommandConnection owner;
	
	BlameTask(CommandConnection c, BlameSource g, TaskSubmitter c2) {
		owner = c;
		blameSource = g;
		submitter = c2;
	}
	
	@Override
	public void run() {
		owner.handler.getBuffer().openBlame(blameSource, submitter, submitter.getCache());
	}
}
