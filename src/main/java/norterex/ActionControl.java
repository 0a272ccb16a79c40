package norterex;

interface ActionControl {
}
