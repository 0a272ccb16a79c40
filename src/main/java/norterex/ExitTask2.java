package norterex;

class ExitTask2 implements Runnable {
	final CommandConnection owner;
	
	ExitTask2(CommandConnection c) {
		owner = c;
	}
	
	@Override
	public void run() {
		owner.handler.getApplication().getLifecycle().exit(0);
	}
}
