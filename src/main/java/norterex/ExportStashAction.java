package norterex;

class ExportStashAction {
}
