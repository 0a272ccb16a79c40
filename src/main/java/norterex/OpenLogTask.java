package norterex;

import java.io.File;

/**
 * Opens the log for the file later through Fonts.asyncExec, passing the submitter and its cache.
 */
class OpenLogTask implements Runnable {
	final File file;
	final TaskSubmitter submitter;
	final CommandConnection owner;
	
	OpenLogTask(CommandConnection c, File f, TaskSubmitter c2) {
		owner = c;
		file = f;
		submitter = c2;
	}
	
	@Override
	public void run() {
		owner.handler.getCache().openLog(file, false, null, submitter, submitter.getCache());
	}
}
