package norterex;

public interface DiffListener
{
	void onBox(int leftStart, int leftEnd, int rightStart, int rightEnd);
}
