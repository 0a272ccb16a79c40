package norterex;

public class InvalidEncodingException extends EncodingException {
}
