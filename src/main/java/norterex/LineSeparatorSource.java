package norterex;

public interface LineSeparatorSource {
	LineSeparator getLineSeparator();
}
