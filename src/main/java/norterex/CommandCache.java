package norterex;

interface CommandCache {
}
