package norterex;

/**
 * The dialog service a menu builder keeps for the dialogs its actions open; nothing asks it for
 * more than its presence.
 */
public interface DialogService
{
}
