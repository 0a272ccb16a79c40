package norterex;

public interface OperationFactory<T> {
}
