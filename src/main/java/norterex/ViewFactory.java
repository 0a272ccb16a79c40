package norterex;

public interface ViewFactory {

    RepositorySettings createView(boolean anyReference, Context context);
}
