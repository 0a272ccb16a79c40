package norterex;

/**
 * A button of a status bar form that shows a status text, by key, like the other status fields.
 */
public interface FormButton extends KeyedSink {
}
