package norterex;

class DropStashAction {
}
