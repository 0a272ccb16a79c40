package norterex;

/**
 * Holds the path exactly as given; null is not rejected.
 */
public class SubmodulePath {
	private final String path;

	public SubmodulePath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
