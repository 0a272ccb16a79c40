package norterex;

public abstract class ViewSelectionModel {
}
