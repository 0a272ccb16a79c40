package norterex;

final class Defaults {
}
