package norterex;

/**
 * A handler of the Subversion properties that are kept in the .gitsvnattributes file of the tree.
 * While one is registered, the attributes processor reads that file before the handlers read a
 * directory and writes it back after they wrote one.
 */
public abstract class SvnPropsHandler extends PropertyHandler {
}
