package norterex;

final class HgMergeSettingsFactory implements ObjectFactory {
    public HgMergeSettingsFactory() {
    }

    @Override
    public Persistable create() {
        return new HgMergeSettings();
    }
}
