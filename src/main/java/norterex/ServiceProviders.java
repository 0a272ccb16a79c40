package norterex;

/**
 * Exposes three providers in fixed order.
 */
public interface ServiceProviders extends ServiceListener {

    AcceleratorSet getPrimaryProvider();

    AcceleratorSet getSecondaryProvider();

    AcceleratorSet getTertiaryProvider();
}
