package norterex;

public final class ListenerHolder {
	   /**
	    * The listeners to notify.
	    */
	   private final ListenerList listeners;
	   /**
	    * The key is the value sent to every listener on fire, so it must not be null; the owner
	    * may be.
	    */
	   private final Object key;
	   private final CheckedItems owner;

	   public ListenerHolder(Object key, CheckedItems owner) {
	      if (key == null) {
	         throw new IllegalArgumentException();
	      }

	      this.listeners = new ListenerList();
	      this.key = key;
	      this.owner = owner;
	   }


	   public void addListener(ValueListener listener) {
	      listeners.addListener(listener);
	   }


	   /**
	    * Registers both a refresh listener and a filter on the model, each holding this holder.
	    */
	   public void bind(BranchManagerView model) {
	      model.addChangeListener(new ControllerListener(this));
	      model.addFilter(new ListenerBinding(this));
	   }


	   public void fire() {
	      listeners.fire(key);
	   }
}
