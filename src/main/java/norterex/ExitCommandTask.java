package norterex;

/**
 * Exits the application with status 0 when run.
 */
class ExitCommandTask implements Runnable {
	final CommandConnection owner;
	
	ExitCommandTask(CommandConnection c) {
		owner = c;
	}
	
	@Override
	public void run() {
		owner.handler.getApplication().getLifecycle().exit(0);
	}
}
