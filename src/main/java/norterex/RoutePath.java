package norterex;

public class RoutePath {

}
