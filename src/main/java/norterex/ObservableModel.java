package norterex;

/**
 * A view model that actions observe: they check whether they accept it and run on it.
 */
public interface ObservableModel {
}
