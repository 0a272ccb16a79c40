package norterex;

public interface SummaryCondition {
   /**
    * One shared stateless instance whose test always passes.
    */
   SummaryCondition ALWAYS = new AlwaysTrueCondition();

   /**
    * Takes no arguments; each implementation decides from its own state.
    */
   boolean test();
}
