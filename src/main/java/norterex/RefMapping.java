package norterex;

public class RefMapping {
	private final RevisionedUrl location;
	private final BranchLayout repository;
	private final SvnUrl remoteUrl;

	public RefMapping(RevisionedUrl location, BranchLayout repository, SvnUrl remoteUrl) {
		this.location = location;
		this.repository = repository;
		this.remoteUrl = remoteUrl;
	}

	/**
	 * Wraps rootUrl as a HEAD location through RevisionedUrl.ofHead.
	 */
	public RefMapping(SvnUrl rootUrl, BranchLayout repository, SvnUrl svnUrl) {
		location = RevisionedUrl.ofHead(rootUrl);
		this.repository = repository;
		remoteUrl = svnUrl;
	}

	public RevisionedUrl getLocation() {
		return location;
	}

	public BranchLayout getRepository() {
		return repository;
	}

	public SvnUrl getRemoteUrl() {
		return remoteUrl;
	}
}
