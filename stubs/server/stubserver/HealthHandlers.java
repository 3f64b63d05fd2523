package stubserver;

/**
 * Calls of the health part: the watch's health data.
 * Filled by that part's helper; see the top comment of StubServer.
 */
final class HealthHandlers {

    private HealthHandlers() {
    }

    static void register(StubServer server) {
    }
}
