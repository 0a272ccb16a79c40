package norterex;

public interface OperationStep {
}
