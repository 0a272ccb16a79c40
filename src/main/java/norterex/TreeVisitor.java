package norterex;

public interface TreeVisitor {
}
