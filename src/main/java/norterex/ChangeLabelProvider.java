package norterex;

class ChangeLabelProvider implements NameExtractor {
  /**
   * Builds the label as the display name plus optional details, for example "a.txt (feature,
   * duplicate!)". With no details, the bare name is returned.
   */
  public String labelFor(FileChange element) {
    String label = element.getDisplayPath().getName();
    String caption = element.getCaption();
    StringBuilder detail = new StringBuilder();
    String cmpCaption = element.getRef(true).getCaption();
    // The caption is shown only when it is non-null and differs from the caption of getRef(true).
    if (caption != null && !caption.equals(cmpCaption)) {
      detail.append(caption);
    }
    if (element.isDuplicate()) {
      if (detail.length() > 0) {
        detail.append(", ");
      }
      detail.append("duplicate!");
    }
    String x;
    if (detail.toString().equals("")) {
      x = label;
      if (label != null) return x;
    } else {
      x = label + " (" + detail.toString() + ")";
      if (x != null) return x;
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }

  public String extractName(Object element) {
    return labelFor((FileChange) element);
  }
}
