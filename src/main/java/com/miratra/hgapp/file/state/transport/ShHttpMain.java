package com.miratra.hgapp.file.state.transport;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import norterex.ChildProcessMain;
import norterex.HelperProcessClient;
import norterex.LogManager;
import norterex.LogSink;

/**
 * Helper process started by the Mercurial extension script. It fetches or invalidates HTTP
 * credentials over RPC to the port passed in the environment.
 */
public final class ShHttpMain extends ChildProcessMain {

  public static void main(String[] args) throws IOException {
    final File tempDir = getTempDir();
    final int port = getPort();
    final long id = getId();

    prepareTempDir(tempDir);
    final LogSink log = LogManager.getLogSink("http-main");
    log.info("Asking for credentials for " + id + " (args=" + Arrays.asList(args) + ")");

    // At least a command and a URL are required. Anything shorter exits with 1.
    if (args.length < 2) {
      System.exit(1);
      return;
    }

    final String command = args[0];
    String url = args[1];
    // The query string is removed so credentials are looked up by the base URL only.
    int indexInQuery = url.indexOf("?");
    if (indexInQuery >= 0) {
      url = url.substring(0, indexInQuery);
    }

    try {
      if ("get".equals(command)) {
        final List<String> result = HelperProcessClient.sendRequest(port, "get-http-credentials", new String[] { String.valueOf(id), url });
        // The reply must be exactly three items: status "ok", then user and password, which are
        // printed one per line.
        if (result.size() != 3 || !"ok".equals(result.get(0))) {
          System.exit(1);
          return;
        }
        System.out.println(result.get(1));
        System.out.println(result.get(2));
        System.exit(0);
      } else if ("fail".equals(command)) {
        HelperProcessClient.sendRequest(port, "invalidate-http-credentials", new String[] { url });
        System.exit(0);
      } else {
        log.error("Unknown command '" + command + "'.");
        // Exit code 2 marks an unknown command or an RPC failure, while 1 means no credentials.
        System.exit(2);
      }
    } catch (Exception e) {
      log.error(e);
      System.exit(2);
    }
  }
}
