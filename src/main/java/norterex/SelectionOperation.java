package norterex;

abstract class SelectionOperation {
}
