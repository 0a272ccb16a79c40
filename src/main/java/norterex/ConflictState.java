package norterex;

final class ConflictState {
}
