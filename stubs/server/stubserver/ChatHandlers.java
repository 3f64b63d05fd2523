package stubserver;

/**
 * Calls of the chat part: messages, voice, pictures, chat contacts.
 * Filled by that part's helper; see the top comment of StubServer.
 */
final class ChatHandlers {

    private ChatHandlers() {
    }

    static void register(StubServer server) {
    }
}
