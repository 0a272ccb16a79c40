package norterex;

final class ContextMergeToolbarAction {
}
