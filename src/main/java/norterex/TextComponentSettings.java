package norterex;

public class TextComponentSettings {
}
