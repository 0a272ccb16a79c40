package norterex;

/**
 * A node of a revision graph whose refs a row factory orders.
 */
public interface GraphItem {
}
