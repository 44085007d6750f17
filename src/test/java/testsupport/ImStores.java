package testsupport;

import java.lang.reflect.Field;

/**
 * The local stores keep the IM database of the first Application for the life of the process;
 * each test has its own Application and database, so the stores are dropped before each test.
 */
final class ImStores {
    static void reset() throws Exception {
        for (Class<?> store : new Class<?>[]{app.store.JoinGroupApplyStore.class, app.store.MessageFileStore.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
