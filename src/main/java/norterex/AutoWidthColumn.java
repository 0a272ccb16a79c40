package norterex;

/**
 * A column that is always packed to its content: a stored width is ignored, and the header menu
 * offers no item to hide it.
 */
public interface AutoWidthColumn extends ColumnSpec {
}
