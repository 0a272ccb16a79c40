package norterex;

final class CacheRegistry {
}
