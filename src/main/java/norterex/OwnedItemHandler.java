package norterex;

public interface OwnedItemHandler {

}
