package norterex;

public interface SelectedRefsMenu {
}
