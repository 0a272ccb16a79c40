package norterex;

final class ConflictMarkerUpdater {
}
