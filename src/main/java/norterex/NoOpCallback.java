package norterex;

/**
 * DiffCancellationCheck whose run does nothing.
 */
public class NoOpCallback implements DiffCancellationCheck {
	public void run() {
	}
}
