package norterex;

/**
 * How a file tree panel presents its input; DEFAULT keeps the panel's own presentation.
 */
public enum TreeOptions {
   /**
    * The only constant, so every panel keeps its own presentation.
    */
   DEFAULT
}
