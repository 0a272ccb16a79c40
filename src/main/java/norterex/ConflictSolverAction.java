package norterex;

final class ConflictSolverAction {
}
