package norterex;

/**
 * Kind of edit held in a PendingEdit queue.
 */
enum EditOperation
{
    OPEN, ADD, CHANGE_PROPERTY
}
