package norterex;

/**
 * The view a ref action was started from; RefActionListener receives it with the model.
 */
public interface ActionSource {
}
