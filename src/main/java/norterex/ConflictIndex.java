package norterex;

final class ConflictIndex {
}
