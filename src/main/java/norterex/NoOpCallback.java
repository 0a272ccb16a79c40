package norterex;

/**
 * Task2 whose run does nothing.
 */
public class NoOpCallback implements Task2 {
	public void run() {
	}
}
