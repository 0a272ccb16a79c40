package norterex;

final class HgProjectUiSettingsFactory implements ObjectFactory {
   public Persistable create() {
      return new HgProjectUiSettings();
   }
}
