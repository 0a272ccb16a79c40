package norterex;

/**
 * An element that a details panel can show as its selection.
 */
public interface DetailsPanelSelection {
}
