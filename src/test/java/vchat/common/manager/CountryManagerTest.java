/*
 * Checks that CountryManager builds its registration and search lists from the server's id lists,
 * and falls back to its bundled list when the request fails. Its cache is cleared before each
 * test, so each test loads afresh from the local server.
 */
package vchat.common.manager;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import vchat.faceme.Host;

@RunWith(RobolectricTestRunner.class)
public class CountryManagerTest {
    private BackendServer server;
    private final CountryManager manager = CountryManager.Companion.getInstance();

    @Before
    public void setUp() throws Exception {
        server = Host.startServer();
        Field cache = CountryManager.class.getDeclaredField("cache");
        cache.setAccessible(true);
        cache.set(manager, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Loaded off the main thread, as the country screen does.
    private static List<Integer> ids(Supplier<List<CountryManager.Country>> list) throws Exception {
        // supplyAsync runs the loader on the common pool and get waits for it; only the ids are
        // compared.
        return CompletableFuture.supplyAsync(list).get().stream().map(c -> c.getId()).collect(Collectors.toList());
    }

    @Test
    public void serverListsKeepOrderAndDropUnknownIds() throws Exception {
        server.putCountry(1, "India", "", "+91", "IN");
        server.putCountry(3, "Indonesia", "", "+62", "ID");
        // 99 has no country, so it is dropped while 3 and 1 keep their listed order.
        server.setCountryIds("register_country", 3, 99, 1);
        server.setCountryIds("search_country", 1, 3);
        assertEquals(List.of(3, 1), ids(manager::getRegisterCountryList));
        assertEquals(List.of(1, 3), ids(manager::getSearchCountryList2));
    }

    @Test
    public void failedRequestFallsBackToBundledList() throws Exception {
        // With the server stopped the request fails and the bundled list is used, in which id 1
        // has key IN.
        server.stop();
        assertEquals(List.of(1, 3, 4, 5, 2), ids(manager::getRegisterCountryList));
        assertEquals("IN", manager.getCountryMap().get(1).getKey());
    }
}
