package norterex;

abstract class HistoryRewriterBase {
}
