package norterex;

/**
 * Runnable that reselects refs from the current view while the owner's view can take rows.
 */
class DelayedSaveTask implements Runnable {
   final CommitGraphLoader owner;

   DelayedSaveTask(CommitGraphLoader owner) {
      this.owner = owner;
   }

   public void run() {
      // Nothing is reselected once the owner's view can't take rows any more.
      if(!this.owner.canLoad()) {
         return;
      }

      this.owner.selectRefs(this.owner.options.collectRefs(this.owner.model.getView()), this.owner.options.isStashEnabled());
   }
}
