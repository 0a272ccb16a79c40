package norterex;

interface CommandHandler {
}
