package norterex;

/**
 * Something that can be told to finish its work.
 */
public interface Finishable {
    public void finish();
}
