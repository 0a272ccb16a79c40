package norterex;

public class TextItemBase {
}
