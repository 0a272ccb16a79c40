package norterex;

import java.util.Collection;

public final class SolverOptionSets {

  public static String commandLabel() {
    return "Command";
  }

  public static String argumentsLabel() {
    return "Arguments";
  }

  public static String commandEmptyMessage() {
    return "The Command input field must not be empty!";
  }

  public static String commandHint() {
    return "Select the command which should be invoked.";
  }

  public static String argumentsEmptyMessage() {
    return "The Arguments input field must not be empty!";
  }

  /**
   * numVariables 0 gives "...for the command.", 1 gives "...especially the required variable.",
   * and 2 or more gives "variables."
   */
  public static String argumentsHelp(int numVariables) {
    StringBuilder builder = new StringBuilder();
    builder.append("Specify the necessary arguments for the command");
    if(numVariables > 0) {
      builder.append(", especially the required variable");
      if(numVariables > 1) {
        builder.append("s");
      }
    }

    builder.append(".");
    return builder.toString();
  }

  public static String missingArgumentMessage() {
    return "At least one required argument is missing.";
  }

  public static String requiredVariablesMessage(Collection variables) {
    return variablesMessage(variables, "The Arguments require the variable");
  }

  public static String mustUseVariablesMessage(Collection variables) {
    return variablesMessage(variables, "You must use the variable");
  }

  /**
   * Requires a non-empty collection. The prefix is pluralised for two or more entries, followed by
   * the encoded variable names as a list.
   */
  private static String variablesMessage(Collection variables, String prefix) {
    Guard.require(variables != null && variables.size() > 0);
    StringBuilder builder = new StringBuilder();
    builder.append(prefix);
    if(variables.size() > 1) {
      builder.append('s');
    }

    builder.append(' ');
    StringUtil.appendList(variables, builder, new VariableNameLabeler());
    builder.append(".");
    return builder.toString();
  }
}
