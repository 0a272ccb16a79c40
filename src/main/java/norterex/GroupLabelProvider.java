package norterex;

/**
 * Callback that writes a message about one selected index and gives a summary for a selection.
 */
public interface GroupLabelProvider {
    /**
     * Appends the message for the selected index of the model to the builder.
     */
    void report(RefTreeGroup model, int index, MessageBuilder builder);

    /**
     * One summary text for the whole selection of the model.
     */
    String describe(RefTreeGroup model);
}
