package norterex;

public class TextAreaItem {
}
