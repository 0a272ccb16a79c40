package norterex;

final class CherryPickAction2 {
}
