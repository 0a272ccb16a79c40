package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one request of a helper program to the NorteRex that started it, over its local command
 * port: the request type and each parameter on a line of their own, ended by an empty line. The
 * answer comes back the same way.
 */
public final class HelperProcessClient {

    private HelperProcessClient() {
    }

    /**
     * @return the lines of the answer, without the empty line that ends it
     */
    public static List sendRequest(int port, String type, String[] params) throws IOException {
        // Connects to the loopback address only, so the port must be one this machine listens on.
        Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), port);
        try {
            Writer writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            writer.write(type);
            writer.write("\n");
            // Each parameter takes one line. An empty parameter or one holding a line break would
            // end the request or split it.
            for (int i = 0; i < params.length; i++) {
                writer.write(params[i]);
                writer.write("\n");
            }
            writer.write("\n");
            writer.flush();
            // Closing the output side also marks the end of the request for the other end.
            socket.shutdownOutput();

            List lines = new ArrayList();
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // Stops at the first empty line or at end of stream, so an answer that is cut short
            // returns the lines read so far.
            for (String line = reader.readLine(); line != null && line.length() > 0; line = reader.readLine()) {
                lines.add(line);
            }
            return lines;
        } finally {
            socket.close();
        }
    }
}
