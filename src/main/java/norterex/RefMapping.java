package norterex;

public class RefMapping {
	private final SvnLocation location;
	private final BranchLayout repository;
	private final SvnUrl remoteUrl;

	public RefMapping(SvnLocation location, BranchLayout repository, SvnUrl remoteUrl) {
		this.location = location;
		this.repository = repository;
		this.remoteUrl = remoteUrl;
	}

	/**
	 * The location's URL at the given revision, which is also the remote URL of the mapping;
	 * revision -1 stands for the head revision.
	 */
	public RefMapping(SvnLocation location, BranchLayout repository, long revision) {
		this(SvnLocation.ofRevision(location.getUrl(), revision), repository, location.getUrl());
	}

	/**
	 * Wraps rootUrl as a HEAD location through SvnLocation.ofHead.
	 */
	public RefMapping(SvnUrl rootUrl, BranchLayout repository, SvnUrl svnUrl) {
		location = SvnLocation.ofHead(rootUrl);
		this.repository = repository;
		remoteUrl = svnUrl;
	}

	public SvnLocation getLocation() {
		return location;
	}

	public BranchLayout getRepository() {
		return repository;
	}

	public SvnUrl getRemoteUrl() {
		return remoteUrl;
	}

	/**
	 * The branch layout of the mapping, the same as getRepository.
	 */
	public BranchLayout getKind() {
		return repository;
	}

	public BranchLayout getLayout() {
		return repository;
	}

	/**
	 * The mapped location with its revision.
	 */
	public SvnLocation getUrl() {
		return location;
	}
}
