package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Application services that every project shares.
 */
public interface ServiceRegistry {
    @NotNull
    Preferences getPreferences();

    @NotNull
    CommandCache getCache();

    @NotNull
    TimeSource getTimeSource();

    @NotNull
    IdleTaskScheduler getIdleTaskScheduler();

    @NotNull
    StatusCache getStatusCache();
}
