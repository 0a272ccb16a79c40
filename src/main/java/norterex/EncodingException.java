package norterex;

public class EncodingException extends Exception {
  public EncodingException() {
  }

  public EncodingException(Exception e) {
    super(e);
  }
}
