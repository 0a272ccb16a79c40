package norterex;

public interface StashItem {
}
