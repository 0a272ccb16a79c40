package norterex;

public class StashTexts {
}
