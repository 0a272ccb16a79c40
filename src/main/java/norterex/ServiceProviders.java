package norterex;

/**
 * Exposes three providers in fixed order.
 */
public interface ServiceProviders extends ServiceListener {

    AcceleratorSet getPrimaryProvider();

    AcceleratorSet getSecondaryProvider();

    AcceleratorSet getTertiaryProvider();

    /**
     * The registries of remotes that the application's projects share, first and second.
     */
    RemoteRegistry getPrimaryRegistry();

    RemoteRegistry getSecondaryRegistry();
}
