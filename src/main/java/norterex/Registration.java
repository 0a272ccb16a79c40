package norterex;

/**
 * The registration (license) of the application, as its controller hands it on to the parts
 * that show registration messages.
 */
public abstract class Registration {
    /**
     * Protected, so registrations are created only through subclasses.
     */
    protected Registration() {
    }
}
