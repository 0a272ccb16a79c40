package norterex;

/**
 * Declares no members of its own. RepoNode3 implements it and RepoItemRenderer draws it.
 */
public interface RepoItem extends Frame3 {
}
