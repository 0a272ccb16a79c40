package norterex;

public interface TagListView {
}
