package norterex;

/**
 * Told when the user toggles an item of a change list, for instance by double-clicking it.
 */
interface ItemToggleListener
{
   /**
    * Called with the item that was toggled.
    */
   void onItemToggled(ChangeItem item);
}
