package norterex;

public final class RefreshingLogModel {
}
