package norterex;

class CopyRefAction {
}
