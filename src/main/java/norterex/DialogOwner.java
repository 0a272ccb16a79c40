package norterex;

/**
 * The list editor that opens the add and edit dialogs of its items; nothing asks it for more than
 * its presence.
 */
public interface DialogOwner
{
}
