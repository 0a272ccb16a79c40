package norterex;

/**
 * Warns when a syncExec caller waited more than a second, measured from before queuing, unless
 * NodeFormatter is active.
 */
final class TimedRunnable implements Runnable {

    final long startTime;
    final Runnable task;

    TimedRunnable(final long startTime, final Runnable task){
        this.startTime = startTime;
        this.task = task;
    }

    @Override
    public void run(){
        final long dt = System.currentTimeMillis() - this.startTime;
        if (!NodeFormatter.isActive() && dt > 1000L) {
            Fonts.getLog().warn(Thread.currentThread() + " blocked for " + dt + "ms by QSwt.runInSwtThread().");
        }
        this.task.run();
    }
}
