package norterex;

final class ConflictSolverActionIds {
}
