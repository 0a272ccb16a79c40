package norterex;

public interface Condition2 {
   /**
    * One shared stateless instance whose test always passes.
    */
   Condition2 ALWAYS = new AlwaysTrueCondition();

   boolean test();
}
