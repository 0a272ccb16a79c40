package norterex;

public class RepositoryPath {

}
