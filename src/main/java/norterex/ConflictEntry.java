package norterex;

final class ConflictEntry {
}
