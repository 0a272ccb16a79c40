package norterex;

final class SelectionTimerTask implements Runnable {
}
