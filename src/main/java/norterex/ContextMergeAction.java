package norterex;

final class ContextMergeAction {
}
