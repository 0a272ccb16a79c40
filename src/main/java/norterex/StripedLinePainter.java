package norterex;

public class StripedLinePainter extends GraphNodeStyle {
}
