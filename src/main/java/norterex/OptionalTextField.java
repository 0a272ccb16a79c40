package norterex;

public class OptionalTextField {
}
