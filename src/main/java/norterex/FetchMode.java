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
	always
}
