/*
 * Reads and writes cached strings through a CacheDao opened for the current user's uid. get treats
 * an entry as live while fewer milliseconds than the expiry have passed since its stored
 * cacheTime, and otherwise returns an empty string; set overwrites the entry for a key.
 */
package com.mivivio.mark.model.manager;

import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.database.CacheDao;
import com.mivivio.mark.model.entity.UserInfo;

import java.util.HashMap;

public class CacheManager {
    public static long cacheKeeps=60000;
    /**
     * An expiry of zero or less falls back to cacheKeeps; e.g. saved at t=1000 and read at t=50000
     * with expiry 60000 gives age 49000, so data is returned.
     */
    public static String get(String key, long expired_time){
        if (expired_time <= 0) {
            expired_time = cacheKeeps;
        }
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        CacheDao cacheDao = DBManager.getCacheDao(CommUtils.getContext(),userInfo.uid);
        HashMap<String,String> map=cacheDao.getCache(key);
        String Json = "";
        if(map!=null&&map.containsKey("cacheTime")){
            long saveTime = Long.parseLong(map.get("cacheTime"));
            long cacheTime = System.currentTimeMillis() - saveTime;
            if(cacheTime < expired_time){
                return map.get("data");
            }
        }
        return Json;
    }
    public static boolean set(String key,String data, String groupName){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        CacheDao cacheDao = DBManager.getCacheDao(CommUtils.getContext(),userInfo.uid);
        return cacheDao.updateCache(key,data);
    }

}
