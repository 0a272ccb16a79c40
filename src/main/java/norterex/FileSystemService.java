package norterex;

/**
 * The file-system side of a window's scope: the service its views look files up through.
 */
public interface FileSystemService {
}
