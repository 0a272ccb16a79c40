package norterex;

/**
 * Fixed set of merge layouts; instances are compared by identity.
 */
public class MergeLayout extends ConstantBase
{
  public static final MergeLayout LEFT_MERGE_RIGHT = new MergeLayout("left-merge-right");
  public static final MergeLayout LEFT_MERGE = new MergeLayout("left-merge");
  public static final MergeLayout MERGE_RIGHT = new MergeLayout("merge-right");
  public static final MergeLayout LEFT_RIGHT_MERGE = new MergeLayout("left-right-merge");

  private MergeLayout(String aName)
  {
    super(aName);
  }
}
