// The app's socket server: CometD's Bayeux server (served from Maven Central) on Jetty, at the address of
// Config.SOCKET_URL, with the WebSocket transport the app's Faye client speaks. The backend stand-in publishes
// each change of its state to the user's channel (/user/{id}) as the app's server does.
package standin.backend;

import org.cometd.bayeux.Promise;
import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.bayeux.server.ServerChannel;
import org.cometd.bayeux.server.ServerSession;
import org.cometd.server.CometDServlet;
import org.cometd.server.websocket.javax.WebSocketTransport;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.jsr356.server.deploy.WebSocketServerContainerInitializer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Socket {

    static final int PORT = 8090;
    static final String PATH = "/faye";

    static final long GATEWAY_ANSWER_MILLIS = 500;

    private final BayeuxServer mBayeux;
    private final ScheduledExecutorService mLater = Executors.newSingleThreadScheduledExecutor();

    private Socket(BayeuxServer bayeux) {
        mBayeux = bayeux;
    }

    static Socket start() throws Exception {
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(PORT);
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(server, "/");
        WebSocketServerContainerInitializer.configure(context, null);
        ServletHolder cometd = new ServletHolder(CometDServlet.class);
        cometd.setInitParameter("transports", WebSocketTransport.class.getName());
        cometd.setInitParameter("ws.cometdURLMapping", PATH + "/*");
        cometd.setInitOrder(1);
        context.addServlet(cometd, PATH + "/*");
        server.start();
        return new Socket((BayeuxServer) context.getServletContext().getAttribute(BayeuxServer.ATTRIBUTE));
    }

    /** Publishes the event to the user's channel: {"type":type} with the id it names, if any. */
    void publish(int userId, String type, String idName, Integer id) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        if (idName != null) {
            data.put(idName, id);
        }
        publish("/user/" + userId, data);
    }

    /** A gateway's answer on its own channel ({"type":type}), a moment after it was asked, as a gateway answers. */
    void publishLater(String channel, String type) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        mLater.schedule(() -> publish(channel, data), GATEWAY_ANSWER_MILLIS, TimeUnit.MILLISECONDS);
    }

    /**
     * A gateway's installation, told on the app's channel once the app listens there (a message before that is lost):
     * each step in turn, a moment apart; the step "user.created" names the new home's gateway.
     */
    void publishInstallation(String channel, String externalId, String... types) {
        mLater.execute(() -> {
            try {
                for (int wait = 0; wait < 200 && subscribers(channel) == 0; wait++) {
                    Thread.sleep(100);
                }
                for (String type : types) {
                    Thread.sleep(GATEWAY_ANSWER_MILLIS);
                    Map<String, Object> data = new HashMap<>();
                    data.put("type", type);
                    data.put("home_id", externalId);
                    publish(channel, data);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    private void publish(String channel, Map<String, Object> data) {
        mBayeux.createChannelIfAbsent(channel);
        mBayeux.getChannel(channel).publish(null, data, Promise.noop());
    }

    int subscribers(String channel) {
        ServerChannel serverChannel = mBayeux.getChannel(channel);
        return serverChannel == null ? 0 : serverChannel.getSubscribers().size();
    }

    /** Drops every client, as a server that restarts does: each gets /meta/disconnect. */
    void dropAll() {
        for (ServerSession session : mBayeux.getSessions()) {
            session.disconnect();
        }
    }
}
