package norterex;

/**
 * Exposes three providers in fixed order.
 */
public interface ServiceProviders extends ServiceListener {

    Provider getPrimaryProvider();

    Provider getSecondaryProvider();

    Provider getTertiaryProvider();
}
