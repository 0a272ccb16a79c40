package norterex;

public final class TreeModels {
}
