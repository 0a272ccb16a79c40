package norterex;

public interface NameResolver {

    String toName(Persistable persistable);

    String toNameChecked(Persistable persistable) throws XmlFormatException;

    public String toNameStrict(Persistable persistable) throws StorageException;
}
