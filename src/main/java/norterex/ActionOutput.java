package norterex;

/**
 * Where an action that applies commits reports what it did; handed on to LogOpener.
 */
public interface ActionOutput {
}
