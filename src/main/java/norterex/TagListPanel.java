package norterex;

public class TagListPanel {
}
