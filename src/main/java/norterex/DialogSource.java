package norterex;

/**
 * The service that ServiceHub hands out for showing the dialogs of the windows; nothing asks it
 * for more than its presence.
 */
public interface DialogSource
{
}
