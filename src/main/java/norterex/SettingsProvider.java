package norterex;

public interface SettingsProvider {

  public DateFormatProvider getSettings();

  public PanelHost getPanel();
}
