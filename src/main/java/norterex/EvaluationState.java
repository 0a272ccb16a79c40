package norterex;

import java.util.Date;

/**
 * Persisted evaluation window. Long.MIN_VALUE means no evaluation, and 0 means the state was never
 * set (see isUnset).
 */
public final class EvaluationState implements Persistable {

	public static String getEditionName(EvaluationState evaluation, SupportInfo info) {
		if ((evaluation == null) || (info == null)) {
			return null;
		}

		String type;

		// No license dates plus a running evaluation gives "commercial-demo".
		if (info.hasNoDates() && (evaluation.getExpiresAt() != null)) {
			type = "commercial-demo";
		}
		else {
			type = info.getLicenseType();
		}

		return type;
	}

	private long expiresAt;

	private long nextCheckAt;

	private String productId;

	public EvaluationState() {
	}

	public Date getExpiresAt() {
		return (expiresAt == Long.MIN_VALUE)
			? null
			: new Date(expiresAt);
	}

	public void setEvaluation(boolean evaluation, Product product) {
		if (product == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		if (evaluation) {
			long now = System.currentTimeMillis();

			// 31 days is 2,678,400,000 ms, and the first check falls halfway, about 15.5 days on.
			expiresAt = (now + 1000L * 60L * 60L * 24L * 31L); // 31 days
			nextCheckAt = midpoint(now);
		}
		else {
			expiresAt = nextCheckAt = Long.MIN_VALUE;
		}

		this.productId = product.getProductId();
	}

	public boolean isExpired() {
		if (expiresAt == Long.MIN_VALUE) {
			return false;
		}

		long now = System.currentTimeMillis();

		// It also counts as expired when the clock reads more than 31 days before expiry, that is,
		// earlier than the evaluation start.
		return ((now > expiresAt) || (now < expiresAt - (1000L * 60L * 60L * 24L * 31L)));
	}

	public boolean checkProduct(Product product) {
		if (product == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// A different or missing product restarts a fresh evaluation and reports not expired.
		if (!Equality.areEqual(productId, product.getProductId())) {
			setEvaluation(true, product);

			return false;
		}

		return isExpired();
	}

	public boolean isCheckDue() {
		if (nextCheckAt == Long.MIN_VALUE) {
			return false;
		}

		long now = System.currentTimeMillis();

		if (now > nextCheckAt) {
			return true;
		}

		if (now < nextCheckAt - (1000L * 60L * 60L * 24L * 31L)) {
			return true;
		}

		return false;
	}

	public void scheduleNextCheck() {
		nextCheckAt = midpoint(System.currentTimeMillis());
	}

	private long midpoint(long now) {
		// Halfway to expiry: with now = 0 and expiresAt = 10 this gives 5.
		return now + (expiresAt - now) / 2L;
	}

	public boolean isUnset() {
		// 0 is the field default of a fresh instance before setEvaluation or readFrom.
		return (expiresAt == 0L) || (nextCheckAt == 0L);
	}

	public void writeTo(PropertyWriter writer) {
		if (writer == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		writer.writeLong("eUT", expiresAt);
		writer.writeLong("nRT", nextCheckAt);
		writer.writeString("eV", productId);
	}

	public void readFrom(PropertyReader reader) throws StorageException {
		if (reader == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		// Missing keys keep the current values, whereas a missing product id becomes null.
		expiresAt = reader.readLong("eUT", expiresAt);
		nextCheckAt = reader.readLong("nRT", nextCheckAt);

		productId = reader.readString("eV", null);
	}

}
