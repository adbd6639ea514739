/*
 * Creates a new UserDAO, CacheDao or PushDao bound to the given context and uid on every call, so
 * each caller gets its own instance scoped to that user.
 */
package com.mivivio.mark.model.manager;

import android.content.Context;

import com.mivivio.mark.model.database.CacheDao;
import com.mivivio.mark.model.database.PushDao;
import com.mivivio.mark.model.database.UserDAO;

public class DBManager {
    public static UserDAO getUserDAO(Context ctx, String uid) {
        return new UserDAO(ctx, uid);
    }
    public static CacheDao getCacheDao(Context ctx, String uid) {
        return new CacheDao(ctx, uid);
    }
    public static PushDao getPushDao(Context ctx, String uid) {
        return new PushDao(ctx, uid);
    }


}
