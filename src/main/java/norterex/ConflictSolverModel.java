package norterex;

public interface ConflictSolverModel {
}
