package norterex;

public interface ResultHolder {
}
