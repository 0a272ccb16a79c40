package norterex;

/**
 * The application's date format for date columns: columns format through it and redraw when its
 * listeners are told of a change.
 */
public interface PanelHost extends DateFormatModel, DateRenderer {
}
