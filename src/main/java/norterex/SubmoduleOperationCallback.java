package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reuses the init success message for single-submodule operations.
 */
class SubmoduleOperationCallback
  implements InitListener
{
  final SubmoduleOperation operation;

  SubmoduleOperationCallback(SubmoduleOperation operation)
  {
    this.operation = operation;
  }

  @Override
  public void accept(@NotNull Context context)
  {
    SubmoduleInitOperation.showSuccess(operation.messages, context);
  }
}
