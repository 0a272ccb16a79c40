package norterex;

final class ConflictCheck {
}
