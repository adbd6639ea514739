/*
 * Checks that a cache row added, read and updated through CacheDao is kept in the database named
 * "mivivio_7.db", by reading it back through a second CacheDao.
 */
package com.mivivio.mark.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CacheDaoTest {

    @Test
    public void cacheRoundTripThroughTheAppDatabase() {
        Context ctx = RuntimeEnvironment.getApplication();
        CacheDao dao = new CacheDao(ctx, "mivivio_7.db");
        dao.addCache("goods_list", "[1,2]");
        // getCache returns the row as a map, with the cached text under "data".
        assertEquals("[1,2]", dao.getCache("goods_list").get("data"));
        assertTrue(dao.updateCache("goods_list", "[3]"));
        // A second CacheDao on the same database name reads the updated value, so the update was
        // written to the database, not only kept by the first object.
        HashMap<String, String> row = new CacheDao(ctx, "mivivio_7.db").getCache("goods_list");
        assertEquals("[3]", row.get("data"));
    }
}
