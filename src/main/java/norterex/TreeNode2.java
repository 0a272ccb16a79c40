package norterex;

public class TreeNode2 {
}
