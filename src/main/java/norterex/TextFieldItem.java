package norterex;

public class TextFieldItem {
}
