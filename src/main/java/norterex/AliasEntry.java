package norterex;

/**
 * Settings of a root that name it by an alias and a target. Older settings files store such an
 * entry on its own where RootSettings now stands; LogSettings upgrades it on reading.
 */
public interface AliasEntry extends Persistable {

    String getAlias();

    String getTarget();

    /**
     * Registers the legacy element, read only, so that old files still load.
     */
    static SettingsDescriptor createMapping() {
        SettingsBuilder builder = new SettingsBuilder();
        // Every read of an "AliasEntry" element gets a fresh entry from this supplier, with both
        // fields null.
        builder.register("AliasEntry", () -> new AliasEntry() {
            private String alias;
            private String target;

            public String getAlias() {
                return alias;
            }

            public String getTarget() {
                return target;
            }

            public void writeTo(PropertyWriter writer) {
                writer.writeString("alias", alias);
                writer.writeString("target", target);
            }

            public void readFrom(PropertyReader reader) throws StorageException {
                // The current value is the default, so a missing key leaves the field as it was,
                // null on a fresh entry.
                alias = reader.readString("alias", alias);
                target = reader.readString("target", target);
            }
        });
        return builder;
    }
}
