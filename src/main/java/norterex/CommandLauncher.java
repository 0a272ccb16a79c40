package norterex;

interface CommandLauncher {
}
