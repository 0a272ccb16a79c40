package norterex;

final class ViewerSelectionListener {
}
