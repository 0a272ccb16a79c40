package norterex;

/**
 * Hands out the selection model of the repositories shown.
 */
public interface SelectionModelProvider {
   /**
    * Returns the selection model of the repositories now shown.
    */
   SelectionModel getSelection();
}
