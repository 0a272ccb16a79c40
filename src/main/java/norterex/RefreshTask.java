package norterex;

import java.util.HashSet;

/**
 * Task that, once its host's clone is ready, selects the clone's items in the context's frame. The
 * constructor registers itself with the host, so it must be fully initialised first.
 */
public final class RefreshTask extends CloneBase {
   private final ModelRoot context;

   public RefreshTask(CloneHost host, ModelRoot context) {
      super(host);
      if(host == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(context == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.context = context;
         // Attach last, after the context field is set, so the host never sees a half-built task.
         host.attach(this);
      }
   }

   protected boolean canRun(CloneHost host) {
      if(host == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return host.getClone().isReady();
      }
   }

   protected void execute(CloneHost host) {
      if(host == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // Items are copied into a fresh HashSet, so later changes to the clone's list do not
         // affect this selection.
         TreeNodeFinder.selectNode((SelectableViewItem)this.context.getSelectedObject(), new HashSet<>(host.getClone().getItems()), this.context, Mode.DEFAULT, Mode.DEFAULT, true);
      }
   }

   @Override
   protected boolean accepts(Visitable visitable) {
      // Assumes every visitable offered here is a CloneHost; any other type throws
      // ClassCastException.
      return this.canRun((CloneHost)visitable);
   }

   @Override
   protected void executeObject(Object item) {
      this.execute((CloneHost)item);
   }
}
