package norterex;

public interface Query {
}
