package norterex;

/**
 * Selects its selectable on each focus change when its name is the active one.
 */
class ActivateAction implements FocusChangeListener
{
    final String name;
    final Selectable selectable;
    final FocusManager manager;

    ActivateAction(final FocusManager manager, final String name, final Selectable selectable)
    {
        super();
        this.manager = manager;
        this.name = name;
        this.selectable = selectable;
    }

    public void onFocusChange()
    {
        if (!ObjectUtils.equal(manager.getActiveName(), name))
        {
            return;
        }

        selectable.setSelected(true);
    }
}
