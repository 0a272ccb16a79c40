package norterex;

/**
 * Class IndexEditorAction provides an action that opens the Three-Way
 * IndexEditor for the selected file.
 */
public final class IndexEditorAction
       extends OperationGuard<ChangesViewModel> {

   private final IndexEditorFactory editorFactory;


   /**
    * Creates an IndexEditor action.
    * 
    * @param model the model the action listens to
    * @param editorFactory the IndexEditorFactory
    * @param context the context the action's commands are assigned to
    * @precondition editorFactory != null
    */
   public IndexEditorAction(ChangesViewModel model,
                            IndexEditorFactory editorFactory,
                            ActionContext context) {
      super(model, context);

      // The factory is needed later in perform, so a null is rejected at construction rather than
      // failing when the user triggers the action.
      if (editorFactory == null) {
         throw new IllegalArgumentException();
      }
      
      this.editorFactory = editorFactory;
      
      // Registers with the model so applicability is re-evaluated whenever the change selection
      // changes; this happens after the factory check so a rejected action never listens.
      model.addListener(this);
   }


   @Override
   protected boolean isApplicable(ChangesViewModel model) {
      if (model == null) {
         throw new IllegalArgumentException();
      }

      RefSelection selection = model.getChangeFilter();
      // The editor works on exactly one file, so multi-selection or empty selection disables it.
      if (!selection.isSingle()) {
         return false;
      }

      RefKind kind = selection.getSingleValue();
      // Directories and the working-tree node itself have no index content to edit.
      if (kind == RefKind.DIRECTORY || kind == RefKind.WORKING_TREE) {
         return false;
      }

      // Only files that are conflicted, modified or staged-and-modified have an index version
      // worth editing.
      return selection.matchesAll(RefTypes.of(RefTypes.CONFLICTED, RefTypes.MODIFIED, RefTypes.STAGED_MODIFIED));
   }


   @Override
   protected void performAction(ChangesViewModel model) {

      if (model == null) {
         throw new IllegalArgumentException();
      }

      // Uses the action's own model for the queue, while the file comes from the model passed in.
      OperationQueue queue = this.model.getOperationQueue();
      FileNode node = model.getChangeFilter().getSingleRef();
      // isApplicable guarantees a single selected ref, so a null here means the selection changed
      // between check and perform.
      node = Guard.requireNonNull(node);

      // The editor is opened through the queue rather than directly, so it runs in order with
      // other scheduled operations.
      EditorOperation editor = new EditorOperation(node.getFileRef(true),
                                                   editorFactory, queue);
      queue.schedule(editor);
   }
}
