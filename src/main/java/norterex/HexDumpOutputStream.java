package norterex;

public class HexDumpOutputStream {

}
