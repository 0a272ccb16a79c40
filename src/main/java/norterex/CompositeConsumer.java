package norterex;

/**
 * Forwards each file to every consumer in the given order.
 */
class CompositeConsumer implements FileContentSink {

   private FileContentSink[] consumers;

   CompositeConsumer(FileContentSink... consumers) {
      this.consumers = consumers;
   }

   public void put(String path, byte[] fileContent) {
      for (FileContentSink consumer : consumers) {
         consumer.put(path, fileContent);
      }
   }
}
