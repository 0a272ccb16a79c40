package norterex;

/**
 * Forwards the focus manager's selection to the panel's active state.
 */
class PanelCallback implements Selectable
{
    final FocusablePanel panel;

    PanelCallback(final FocusablePanel panel)
    {
        super();
        this.panel = panel;
    }

    public void setSelected(final boolean selected)
    {
        panel.setActive(selected);
    }
}
