package norterex;

public class RefsSnapshot {
}
