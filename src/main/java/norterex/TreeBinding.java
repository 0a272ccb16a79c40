package norterex;

public interface TreeBinding {
}
