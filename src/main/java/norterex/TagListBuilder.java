package norterex;

public class TagListBuilder {
}
