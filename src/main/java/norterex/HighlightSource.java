package norterex;

public interface HighlightSource {
   ColorProviderBase getHighlights();
}
