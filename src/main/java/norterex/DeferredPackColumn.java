package norterex;

/**
 * A column that a virtual table on Linux does not pack while it has no stored width, since its
 * rows are not filled in yet.
 */
public interface DeferredPackColumn extends ColumnSpec {
}
