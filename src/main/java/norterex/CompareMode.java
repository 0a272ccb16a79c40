package norterex;

/**
 * Which two states of a file a comparison shows: the working tree, the index (staged state) and
 * HEAD (repository state), taken in pairs.
 */
public enum CompareMode {
   /**
    * The order of these three is the order of values(). HEAD, INDEX, STAGED and LOCAL below are
    * aliases of them, so INDEX and LOCAL are one constant.
    */
   WORKING_TREE_HEAD("Working Tree vs. HEAD"),
   INDEX_HEAD("Index vs. HEAD"),
   WORKING_TREE_INDEX("Working Tree vs. Index");

   /**
    * The local file against HEAD, as a discard back to HEAD would change it.
    */
   public static final CompareMode HEAD = WORKING_TREE_HEAD;

   /**
    * The local file against the index, as a discard back to the index would change it.
    */
   public static final CompareMode INDEX = WORKING_TREE_INDEX;

   /**
    * The staged change of a file: the index against HEAD.
    */
   public static final CompareMode STAGED = INDEX_HEAD;

   /**
    * The local change of a file that is not staged: the working tree against the index.
    */
   public static final CompareMode LOCAL = WORKING_TREE_INDEX;

   /**
    * Shown after the file name in compare window titles.
    */
   private final String label;

   CompareMode(String label) {
      this.label = label;
   }

   public String getLabel() {
      return label;
   }
}
