package norterex;

/**
 * Orders model nodes so that a parent comes before its children: by the depth of their paths,
 * then by the paths, which keeps the order stable for nodes of equal depth.
 */
final class NodeOrder {
    static final NodeOrder INSTANCE = new NodeOrder();

    private NodeOrder() {
    }

    public int compareNodes(final ModelNode a, final ModelNode b) {
        VfsPath pathA = a.getPath();
        VfsPath pathB = b.getPath();
        int result = Integer.compare(pathA.getDepth(), pathB.getDepth());
        return result != 0 ? result : pathA.getPath().compareTo(pathB.getPath());
    }
}
