package norterex;

final class BlockAligner {
}
