package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the "configured" message once the init operation has completed.
 */
class SubmoduleInitCallback
  implements InitListener
{
  final SubmoduleInitOperation operation;

  SubmoduleInitCallback(SubmoduleInitOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void accept(@NotNull Context context)
  {
    SubmoduleInitOperation.showSuccess(operation.messages, context);
  }
}
