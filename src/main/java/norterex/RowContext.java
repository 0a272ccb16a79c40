package norterex;

/**
 * Row data: a title, a label and its Commit layout.
 */
public interface RowContext
{
    String getTitle();

    String getLabel();

    Commit getLayout();
}
