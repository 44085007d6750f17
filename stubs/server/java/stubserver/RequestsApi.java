package stubserver;

/**
 * The backend's paths called by the requests in net/ellazo.
 */
final class RequestsApi {
    static void register(StubServer server) {
    }
}
