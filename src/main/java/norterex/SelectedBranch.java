package norterex;

public interface SelectedBranch {
}
