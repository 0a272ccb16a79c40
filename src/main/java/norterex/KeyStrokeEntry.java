package norterex;

import lombok.SneakyThrows;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.jetbrains.annotations.NotNull;

/**
 * One persisted pair of action id and stroke. The stroke may be null.
 */
public final class KeyStrokeEntry implements Persistable {

    private ActionId actionId;
    private KeyStroke keyStroke;


    public KeyStrokeEntry() {
    }


    public KeyStrokeEntry(@NotNull ActionId actionId, KeyStroke keyStroke) {
        this.actionId = actionId;
        this.keyStroke = keyStroke;
    }


    public @NotNull ActionId getActionId() {
        return Guard.requireNonNull(actionId);
    }


    public KeyStroke getKeyStroke() {
        return keyStroke;
    }


    public void writeTo(@NotNull PropertyWriter writer) {
        actionId.write("id", writer);
        // The stroke is stored in its text form and parsed back by readFrom.
        writer.writeString("keystroke", keyStroke != null ? keyStroke.toString() : null);
    }


    @SneakyThrows
    public void readFrom(@NotNull PropertyReader reader) {
        actionId = ActionId.read("id", reader);

        String ks = reader.readString("keystroke", null);
        try {
            keyStroke = ks != null ? KeyStroke.getInstance(ks) : null;
        } catch (ParseException e) {
            throw new SimpleStorageException("Could not parse " + ks);
        }
    }
}
