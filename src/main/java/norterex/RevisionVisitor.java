package norterex;

/**
 * One overload for each field type. The overload is chosen by the argument's static type when the
 * call is compiled.
 */
public interface RevisionVisitor {
   void visit(RevisionSelector sel);

   void visit(CheckedField sel);

   void visit(AuthorField sel);
}
