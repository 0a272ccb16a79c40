package norterex;

/**
 * Runnable that reselects refs from the current view unless the owner can still load.
 */
class DelayedSaveTask implements Runnable {
   final CommitGraphLoader owner;

   DelayedSaveTask(CommitGraphLoader owner) {
      this.owner = owner;
   }

   public void run() {
      // Nothing is reselected while the owner reports it can load.
      if(this.owner.canLoad()) {
         return;
      }

      this.owner.selectRefs(this.owner.options.collectRefs(this.owner.model.getView()), this.owner.options.isStashEnabled());
   }
}
