package norterex;

/**
 * How a file table presents its input; DEFAULT keeps the table's own presentation.
 */
public enum TableStyle {
   /**
    * The only constant, so every table uses the default presentation.
    */
   DEFAULT
}
