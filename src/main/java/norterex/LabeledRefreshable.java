package norterex;

/**
 * Something with a label that can be asked to refresh itself.
 */
public interface LabeledRefreshable
{
	String getLabel();

	void refresh();
}
