package norterex;

/**
 * Deselects its selectable on each focus change unless its name is the active one.
 */
class DeactivateAction implements FocusChangeListener
{
    final String name;
    final Selectable selectable;
    final FocusManager manager;

    DeactivateAction(final FocusManager manager, final String name, final Selectable selectable)
    {
        super();
        this.manager = manager;
        this.name = name;
        this.selectable = selectable;
    }

    public void onFocusChange()
    {
        if (ObjectUtils.equal(manager.getActiveName(), name))
        {
            return;
        }

        selectable.setSelected(false);
    }
}
