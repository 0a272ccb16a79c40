package norterex;

public class TextEntryField {
}
