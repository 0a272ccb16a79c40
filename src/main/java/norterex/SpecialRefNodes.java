package norterex;

public class SpecialRefNodes {
}
