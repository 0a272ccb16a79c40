package norterex;

interface ActionSource {
}
