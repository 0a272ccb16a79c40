package norterex;

/**
 * Timer callback that applies one shake offset per tick.
 */
class ShakeTick implements Runnable
{
	final ShellShaker owner;

	ShakeTick(ShellShaker owner)
	{
		this.owner = owner;
	}

	public void run() {
		owner.shakeStep();
	}
}
