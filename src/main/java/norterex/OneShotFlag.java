package norterex;

/**
 * Cancellation flag. A pending request set with setRequested() takes effect
 * when fire() is called; from then on isCancelled() returns true.
 */
public class OneShotFlag implements Cancellable
{
	/**
	 * Create a new flag whose request is pending as indicated.
	 */
	public static OneShotFlag create(boolean wasCancelled)
	{
		// Flags from create are always latched, so setRequested takes effect on them.
		return new OneShotFlag(wasCancelled,true);
	}
	
	private boolean pending;
    private boolean triggered;
    
    // When false, setRequested() has no effect
    private final boolean latched;
	
	private OneShotFlag(boolean wasCancelled, boolean wasMutable)
	{
		this.pending = wasCancelled;
		this.latched = wasMutable;
	}
    
    /**
     * Synchronized so that a fire() on another thread is seen.
     */
    public synchronized boolean isCancelled()
    {
    	return this.triggered;
    }
    
    public void setRequested(boolean wasCancelled)
    {
    	// latched is final, so it is read without the lock.
    	if (!this.latched) return;
    	synchronized (this)
    	{
    		if (this.pending == wasCancelled) return;
    		this.pending = wasCancelled;
    	}
    }
    
    public synchronized void fire()
    {
    	// Does nothing with no pending request. Once fired, triggered is never cleared.
    	if (!this.pending) return;
    	this.triggered = true;
    	this.pending = false;
    }
}
