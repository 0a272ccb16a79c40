package norterex;

/**
 * Chooses how the graph paints the node of a row.
 */
public interface PainterFactory {
  /**
   * Asked for each row's node as the graph paints.
   */
  DecorationSpec styleFor(RowContext row);
}
