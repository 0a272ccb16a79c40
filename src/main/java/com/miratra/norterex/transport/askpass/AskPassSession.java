package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import norterex.AskPassPrompt;
import norterex.OperationCancelledException;
import norterex.Cancellable;
import norterex.Context;
import norterex.ExecutionStatus;
import norterex.HelperProcessLauncher;
import norterex.ProcessException;
import norterex.ProcessListener;
import norterex.PromptRegistry;
import norterex.UserTask;

/**
 * Runs a Git command with GIT_ASKPASS pointed at SgAskPasswordMain, and keeps its prompt
 * registered for the whole run.
 */
public final class AskPassSession extends HelperProcessLauncher {

  private final PromptRegistry registry;
  private final AskPassPrompt prompt;
  private final String url;

  public static HelperProcessLauncher create(
    @NotNull String command,
    PromptRegistry registry,
    File workingFolder,
    int timeoutMillis,
    @NotNull ProcessListener processListener,
    UserTask userTask,
    Context context
  ) throws OperationCancelledException, ProcessException {
    AskPassPrompt guiHolder = new AskPassPrompt(userTask, context);
    return new AskPassSession(command, registry, guiHolder, workingFolder, timeoutMillis, processListener);
  }

  AskPassSession(
    @NotNull String command,
    @NotNull PromptRegistry registry,
    @NotNull AskPassPrompt prompt,
    File workingFolder,
    int timeoutMillis,
    @NotNull ProcessListener processListener
  ) throws OperationCancelledException, ProcessException {
    super(command, workingFolder, timeoutMillis, processListener, SgAskPasswordMain.class);
    this.registry = registry;
    this.prompt = prompt;
    this.url = command;

    // The prompt is registered before the process can ask anything, so early requests find it.
    registry.register(branchContext(), prompt);
  }

  @Override
  protected Map createEnvironment(String sgSsh) {
    return Collections.singletonMap("GIT_ASKPASS", sgSsh);
  }

  public @NotNull Cancellable validateResult(@NotNull Cancellable status) {
    return status;
  }

  public boolean hasPendingPrompt() {
    return prompt.isPending();
  }

  @Override
  protected void onResult(@NotNull ExecutionStatus status) {
    registry.unregister(prompt);
    // The helper asks under the launcher's name, so refused credentials are forgotten by it.
    if (status == ExecutionStatus.failure_authentication) {
      registry.invalidateCredentials(url);
    }
    prompt.finish(status != ExecutionStatus.failure_authentication);
  }

}
