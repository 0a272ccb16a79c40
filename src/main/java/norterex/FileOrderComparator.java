package norterex;

import java.io.File;
import java.util.Comparator;
import java.util.List;

class FileOrderComparator implements Comparator
{
	final WorkingTreeModel model;


	FileOrderComparator(WorkingTreeModel model)
	{
		this.model = model;
	}


	/**
	 * Orders by index in the project's saved file order. A file missing from that order gets -1
	 * and sorts before all listed ones.
	 */
	public int compare(LocalRepoNode n1, LocalRepoNode n2)
	{
		final GitProject gp = model.project;
		final List<File> files = gp.getSettings().getFileOrder().getOrder();
		final int o1 = files.indexOf(n1.getRepoFile());
		final int o2 = files.indexOf(n2.getRepoFile());
		return Equality.compare(o1, o2);
	}


	public int compare(Object o1, Object o2)
	{
		return compare((LocalRepoNode)o1, (LocalRepoNode)o2);
	}
}
