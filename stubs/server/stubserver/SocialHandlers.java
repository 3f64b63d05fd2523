package stubserver;

/**
 * Calls of the social part: stories, news, photos, videos, feeds.
 * Filled by that part's helper; see the top comment of StubServer.
 */
final class SocialHandlers {

    private SocialHandlers() {
    }

    static void register(StubServer server) {
    }
}
