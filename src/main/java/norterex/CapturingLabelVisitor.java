package norterex;

final class CapturingLabelVisitor extends LabelBuildingVisitor
{
	final ActionId target;

	final String[] result;


	CapturingLabelVisitor(ActionManager labeler, ActionId action, String[] result)
	{
		super(labeler);

		target = action;
		this.result = result;
	}


	@Override
	protected void emitLabel(String label, ActionId action)
	{
		// Identity comparison: only the very same ActionId instance is captured, not an equal one.
		if (action == target)
		{
			result[0] = label;
		}
	}
}
