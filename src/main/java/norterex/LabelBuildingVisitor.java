package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A visitor that calls an abstract method for each item it visits which includes the label associated
 * with the item.
 */
public abstract class LabelBuildingVisitor extends MenuNodeVisitor
{
	/**
	 * Finds the label under which an action is shown in a menu.
	 * 
	 * @returns null when the action does not appear in the menu
	 */
	public static String labelFor(ActionId action, MenuBarStructure menu, ActionManager labeler)
	{
		// One-element array so the anonymous-style visitor can hand the result back; stays null if
		// the action is never visited.
		final String[] label = new String[1];
		// If the action appears more than once, the last visited occurrence wins.
		menu.forEachItem(new CapturingLabelVisitor(labeler, action, label));
		return label[0];
	}


	/**
	 * Stack of "name | " prefixes for the groups currently being visited, outermost first.
	 */
	private final List pathSegments = new ArrayList();

	private final ActionManager labeler;


	protected abstract void emitLabel(String label, ActionId action);


	public LabelBuildingVisitor(ActionManager labeler)
	{
		if (labeler == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		this.labeler = labeler;
	}


	@Override
	public void visitAction(ActionId action)
	{
		if (action == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Builds the full path, e.g. groups "Edit" and "Find" with action "Replace..." give "Edit
		// | Find | Replace".
		StringBuilder sb = new StringBuilder();

		for (Iterator it = pathSegments.iterator(); it.hasNext(); )
		{
			String segment = (String)it.next();
			sb.append(segment);
		}

		String name = labeler.getLabel(action);

		// remove the ellipsis if present
		if (name.endsWith(DialogStrings.ellipsis) == true)
			name = name.substring(0, name.length() - DialogStrings.ellipsis.length());

		sb.append(name);

		emitLabel(sb.toString(), action);
	}


	@Override
	public void visitGroup(MenuStructure menu)
	{
		if (menu == null)
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");

		// Push before descending and pop afterwards so sibling groups do not inherit this prefix.
		pathSegments.add(menu.getName() + " | ");

		super.visitGroup(menu);

		pathSegments.remove(pathSegments.size() - 1);
	}
}
