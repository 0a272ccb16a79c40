package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A project of exactly one working tree, the checkout; windows opened for it show a single tree.
 */
public final class SingleTreeProject implements CloneHolder {
    private String name;
    private CheckoutSettings checkout;
    private FileViewFilter fileFilter;

    public SingleTreeProject() {
    }

    /**
     * @return the checkout, created if needed
     */
    @NotNull
    public CheckoutSettings getCheckout() {
        // Lazy creation means getters never return null, even though write stores the raw field.
        if (checkout == null) {
            checkout = new CheckoutSettings();
        }
        return checkout;
    }

    /**
     * The single working tree set, the checkout's location.
     */
    public WorkingTreeSet getWorkingTreeSet() {
        // Goes through getCheckout, so asking for the tree creates the checkout if absent.
        return getCheckout().getLocation();
    }

    public void setWorkingTreeSet(@NotNull WorkingTreeSet set) {
        getCheckout().setLocation(set);
    }

    /**
     * @return the file filter, created if needed
     */
    public FileViewFilter getFileFilter() {
        if (fileFilter == null) {
            fileFilter = new FileViewFilter();
        }
        return fileFilter;
    }

    /**
     * The view of a single tree lists neither remotes nor stashes, so none can be selected.
     */
    public boolean isRemoteSelected() {
        return false;
    }

    public boolean isStashSelected() {
        return false;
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
        writer.writePersistable("fileFilter", fileFilter);
    }

    public void read(@NotNull PropertyReader reader) throws StorageException {
        // Each read is given the current value, and its result, possibly null, replaces the field.
        name = reader.readString("name", name);
        // The casts require the stored objects to be of these types.
        checkout = (CheckoutSettings) reader.readPersistable("checkout", checkout);
        // A null read back is replaced by a new object on the next getCheckout or getFileFilter.
        fileFilter = (FileViewFilter) reader.readPersistable("fileFilter", fileFilter);
    }
}
