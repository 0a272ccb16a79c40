package norterex;

/**
 * begin and end bracket a unit of work. NO_OP is a shared instance that does nothing.
 */
public interface Transaction {
    Transaction NO_OP = new NoOpTransaction();

    void begin();

    void end();
}
