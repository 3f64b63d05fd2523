package stubserver;

/**
 * Calls of the sign-in part: registration, sign-in, sign-out.
 * Filled by that part's helper; see the top comment of StubServer.
 */
final class SigninHandlers {

    private SigninHandlers() {
    }

    static void register(StubServer server) {
    }
}
