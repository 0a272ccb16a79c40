package norterex;

public interface TagLoadTask {
}
