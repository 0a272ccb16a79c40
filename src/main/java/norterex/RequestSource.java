package norterex;

public interface RequestSource {
}
