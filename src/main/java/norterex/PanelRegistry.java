package norterex;

/**
 * Look-up of panels by index, with an on/off switch.
 */
public interface PanelRegistry {
    ExpandLevel findPanel(final int p0);
    
    boolean isEnabled();
    
    void setEnabled(final boolean p0);
}
