package norterex;

public class TextEditorsPage {
}
