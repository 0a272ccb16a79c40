package norterex;

/**
 * How to fetch a Git submodule.
 */
enum FetchMode
{
	/** No fetching */
	off,
	/** Fetch objects not contained in local repository */
	on,
	/** Always fetch */
	always,
	/** Fetch as a plain fetch of the remote does: what the local repository does not have yet */
	NORMAL
}
