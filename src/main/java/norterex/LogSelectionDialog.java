package norterex;

public abstract class LogSelectionDialog {
}
