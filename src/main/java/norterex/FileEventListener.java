package norterex;

/**
 * Notified of added and removed lines and changes, with their left and right indices.
 */
public interface FileEventListener {

    void onLineAdded (String p_text, int p_index);

    void onLineRemoved (String p_text, int p_index);

    void onChangeAdded (String p_left, String p_right, int p_leftIndex, int p_rightIndex);

    void onChangeRemoved (String p_left, String p_right, int p_leftIndex, int p_rightIndex);
}
