package norterex;

/**
 * Sorts changed paths of a repository into state, control file and plain file changes. A
 * subclass decides per path what changed through {@link #classify}; the marks add up over all
 * paths given to one instance.
 */
public abstract class ChangeClassifier {
   /**
    * Marks only ever go from false to true; starting over takes a new instance.
    */
   private boolean stateChanged;
   private boolean controlFilesChanged;
   private boolean filesChanged;

   /**
    * Classifies the path of a raw file event with the depth the event covers.
    */
   public void process(FileChangeEvent event) {
      if(event == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      // The subclass sees the path and depth only, not the event itself.
      this.classify(event.getPath(), event.getDepth());
   }

   /**
    * Marks what a change of the path, to the given depth, touched.
    */
   protected abstract void classify(VfsPath path, Depth depth);

   protected final void markStateChanged() {
      this.stateChanged = true;
   }

   protected final void markControlFilesChanged() {
      this.controlFilesChanged = true;
   }

   protected final void markFilesChanged() {
      this.filesChanged = true;
   }

   /**
    * A snapshot: marks set afterwards do not change a result already taken.
    */
   public ChangeClassification getResult() {
      return new ChangeClassification(this.stateChanged, this.controlFilesChanged, this.filesChanged);
   }
}
