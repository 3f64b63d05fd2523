package stubserver;

/**
 * Calls of the settings part: alarms, contacts, silent hours, auto-answer, fences.
 * Filled by that part's helper; see the top comment of StubServer.
 */
final class SettingsHandlers {

    private SettingsHandlers() {
    }

    static void register(StubServer server) {
    }
}
