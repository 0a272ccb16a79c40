package norterex;

interface ActionOutput {
}
