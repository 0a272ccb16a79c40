package norterex;

public class UndoStack {
}
