package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A project of exactly one working tree, the checkout; windows opened for it show a single tree.
 */
public final class SingleTreeProject implements CloneHolder {
    private String name;
    private CheckoutSettings checkout;

    public SingleTreeProject() {
    }

    /**
     * @return the checkout, created if needed
     */
    @NotNull
    public CheckoutSettings getCheckout() {
        if (checkout == null) {
            checkout = new CheckoutSettings();
        }
        return checkout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void write(@NotNull PropertyWriter writer) throws StorageException {
        // Writes the raw fields, so a checkout that was never accessed is written as null.
        writer.writeString("name", name);
        writer.writePersistable("checkout", checkout);
    }

    public void read(@NotNull PropertyReader reader) throws StorageException {
        name = reader.readString("name", name);
        checkout = (CheckoutSettings) reader.readPersistable("checkout", checkout);
    }
}
