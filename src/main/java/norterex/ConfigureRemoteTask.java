package norterex;

/**
 * The task that configures a remote from the config files a change adds; its
 * RemoteConfigListener records the first config that gains entries. Nothing in the program
 * creates it yet, and no member of it is used.
 */
final class ConfigureRemoteTask {
}
