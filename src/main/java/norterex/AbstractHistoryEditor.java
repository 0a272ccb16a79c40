package norterex;

public abstract class AbstractHistoryEditor {
}
