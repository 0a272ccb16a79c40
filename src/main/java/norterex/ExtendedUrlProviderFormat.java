package norterex;

public class ExtendedUrlProviderFormat {
}
