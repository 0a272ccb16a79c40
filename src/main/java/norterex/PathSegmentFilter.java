package norterex;

/**
 * Accepts plain names: strings holding no '/' character.
 */
class PathSegmentFilter extends Condition {
   final ToolCompletionProvider provider;

   PathSegmentFilter(ToolCompletionProvider provider) {
      this.provider = provider;
   }

   protected boolean acceptsSegment(String segment) {
      return segment.indexOf(47) < 0;
   }

   @Override
   protected boolean test(Object segment) {
      return this.acceptsSegment((String)segment);
   }
}
