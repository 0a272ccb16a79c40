package norterex;

final class ViewerNodeUpdater {
}
