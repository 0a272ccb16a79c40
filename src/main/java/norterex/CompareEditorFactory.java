package norterex;

/**
 * A factory of the compare and merge editors of a project: the project's services, and the
 * factories of the three-way index editors that they create.
 */
public interface CompareEditorFactory {
}
