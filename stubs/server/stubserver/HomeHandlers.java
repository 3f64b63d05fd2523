package stubserver;

/**
 * Calls of the home part: watches, location, binding, family.
 * Filled by that part's helper; see the top comment of StubServer.
 */
final class HomeHandlers {

    private HomeHandlers() {
    }

    static void register(StubServer server) {
    }
}
