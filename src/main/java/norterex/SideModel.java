package norterex;

/**
 * Change list of one side of the diff.
 */
public final class SideModel extends ChangeList {
}
