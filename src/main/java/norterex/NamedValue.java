package norterex;

import java.util.Map;

/**
 * A variable name paired with a key; inserts its wrapped form into text fields and stores values
 * under the plain name.
 */
public final class NamedValue {
    private final String name;
    private final String key;

    public NamedValue(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Wraps the name in the tokenizer's variable syntax for insertion into text.
     */
    public String getEncodedName() {
        return VariableTokenizer.wrapVariable(this.name);
    }

    public void writeTo(MenuBuilder menu, EditableTextField field) {
        menu.addDefault(field.createInsertAction(this.key, this.getEncodedName()));
    }

    /**
     * Keyed by the plain name, not the wrapped form; an existing entry is overwritten.
     */
    public void putInto(String value, Map map) {
        map.put(this.name, value);
    }
}
