package norterex;

public interface RepoRefHolder {
}
