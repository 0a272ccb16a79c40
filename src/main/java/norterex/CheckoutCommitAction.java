package norterex;

public final class CheckoutCommitAction {
}
