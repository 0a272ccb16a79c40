package norterex;

final class ConflictPreflight {
}
