package norterex;

public interface RefWriter {
}
