package norterex;

public interface GitService {
}
