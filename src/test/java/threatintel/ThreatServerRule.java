/*
 * Port 0 gives each test a free port and so its own URL; after stops the server and clears the
 * property, and baseUrl works only once before has run.
 */
package threatintel;

import org.junit.rules.ExternalResource;

/**
 * Runs the threat-intel stand-in on loopback for each test and points the app's threatintel.host
 * setting at it.
 */
public class ThreatServerRule extends ExternalResource {
    private ThreatIntelServer server;

    @Override
    protected void before() {
        server = ThreatIntelServer.start(0);
        System.setProperty("threatintel.host", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("threatintel.host");
    }

    public String baseUrl() {
        return server.baseUrl();
    }
}
