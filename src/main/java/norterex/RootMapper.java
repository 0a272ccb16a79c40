package norterex;

/**
 * Lowercases every path, so paths differing only in case share one key.
 */
final class RootMapper extends PathNormalizer {
	@Override
	public VfsPath normalize(VfsPath path) {
		return path.toLowerCase();
	}
}
