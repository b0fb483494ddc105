package server;

import org.junit.rules.ExternalResource;

/**
 * Starts the server stand-in on a free port and points the app's HTTP at it through the proxy
 * settings; after the test both are undone.
 */
public class ServerRule extends ExternalResource {
    private ServerStandIn mServer;

    @Override
    protected void before() throws Exception {
        mServer = ServerStandIn.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + mServer.getPort());
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        mServer.stop();
    }

    public ServerStandIn get() {
        return mServer;
    }
}
