package norterex;

/**
 * Receives a selected or deselected state.
 */
public interface Selectable
{
    void setSelected(final boolean p0);
}
