package com.miratra.norterex.transport.askpass;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norterex.GitUrl;
import norterex.HelperProcessClient;
import norterex.HelperProcessMain;
import norterex.LogManager;

/**
 * Helper run as the GIT_ASKPASS program: it prints the answer on stdout and reports the outcome
 * only through its exit code.
 */
public final class SgAskPasswordMain extends HelperProcessMain {

  public static void main(String[] args) throws IOException {
    String prompt = getPrompt();
    File passwordFile = getRequestFile();
    int port = getPort();
    long requestId = getRequestId();

    prepareRequestFile(passwordFile);

    LogManager.getLogSink("ask-password").info("Asking for password " + requestId + " (args=" + Arrays.asList(args) + ")");

    try {
      String password = requestPassword(prompt, requestId, port, args);

      // Exit 1 means no answer, so Git treats the prompt as declined; exit 2 below means an error
      // was logged.
      if (password == null) {
        System.exit(1);
        return;
      }

      System.out.println(password);
      System.exit(0);
    } catch (Exception e) {
      LogManager.getLogSink("ask-password").error(e);
      System.exit(2);
    }
  }

  private static String requestPassword(String prompt, long requestId, int port, String[] args) throws IOException {
    // Git passes the prompt text as the first argument; without it there is nothing to answer.
    if (args.length == 0) {
      return null;
    }

    String type = "get-http-credentials";

    List params = new ArrayList();
    params.add(String.valueOf(requestId));
    params.add(prompt);
    String arg = args[0];
    // A prompt mentioning "password" wants the password (slot 2 of the reply); any other prompt
    // wants the user name (slot 1).
    boolean needPassword = arg.toLowerCase().contains("password");
    if (needPassword) {
      String user = extractUserName(arg);
      if (user != null) {
        params.add(user);
      }
    }

    List credentials = HelperProcessClient.sendRequest(port, type, (String[])params.toArray(new String[params.size()]));
    // Only a three-element reply starting with "ok" counts; anything else is treated as no answer.
    if (credentials.size() != 3 || !"ok".equals(credentials.get(0))) {
      return null;
    }
    return needPassword ? (String)credentials.get(2) : (String)credentials.get(1);
  }

  private static String extractUserName(String arg) {
    int q1 = arg.indexOf("'");
    if (q1 < 0) {
      return null;
    }

    int q2 = arg.indexOf("'", q1 + 1);
    if (q2 < 0) {
      return null;
    }

    String username = GitUrl.parse(arg.substring(q1 + 1, q2)).getAuthority();
    if (username == null) {
      return null;
    }

    int at = username.lastIndexOf('@');
    if (at < 0) {
      return null;
    }

    return username.substring(0, at);
  }

}
