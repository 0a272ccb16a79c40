package norterex;

/**
 * Collects the parent candidates of a revision from the branch itself only: the current commit and
 * the commit that a copied branch comes from. Directory copies inside the branch are not followed,
 * so the path prefix that locates their sources is not needed.
 */
public class PlainDirOperation extends AbstractTreeEditor {

	/**
	 * pathPrefix is not stored: this operation follows no directory copies, so it never strips the
	 * prefix.
	 */
	public PlainDirOperation(norterex.SvnEditor svnEditor, norterex.GitSvnRepository repository,
							 norterex.SvnRemote context, String pathPrefix) {
		super(svnEditor, repository, context);
	}
}
