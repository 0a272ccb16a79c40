package norterex;

/**
 * Holds the repository view a context reads its tree from; the view may be replaced while the
 * context lives, so callers ask for it each time.
 */
public interface ViewHolder {
   /**
    * Ask again on each use instead of keeping the result.
    */
   Object getView();
}
