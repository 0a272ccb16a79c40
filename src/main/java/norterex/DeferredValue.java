package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper for a value that should be loaded on demand.
 */
final class DeferredValue implements Passphrase {
    /**
     * Null until it is set or loaded; isAvailable reports exactly this.
     */
    private String value;
    private boolean persistent;
    private final int kind;
    private final CredentialLoader loader;

    public DeferredValue(int kind, boolean persistent, @NotNull CredentialLoader loader) {
        this.kind = kind;
        this.persistent = persistent;
        this.loader = loader;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isAvailable() {
        return value != null;
    }

    /**
     * When no value is held, asks the loader to fetch one. The loader is expected to fill this
     * object in through setValue, because the field is read again after the call.
     */
    public String getPassword(CredentialContextSource context) throws AccessCancelledException {
        if (value == null) {
            loader.fetch(persistent, context);
        }
        return value;
    }

    /**
     * Only a non-empty value triggers a fetch first. Null or "" is stored directly, without asking
     * the loader.
     */
    public void setPassword(String value, boolean persistent, CredentialContextSource context) throws AccessCancelledException {
        if ((value != null) && (value.length() > 0)) {
            loader.fetch(persistent, context);
        }
        this.value = value;
        this.persistent = persistent;
    }

    public int getKind() {
        return kind;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPersistent(boolean value) {
        this.persistent = value;
    }
}
