package com.mivivio.mark.model.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CityManagerTest {

    @Test
    public void readsShippedProvincesCitiesAndAreas() {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<ProvinceInfo> provinces = CityManager.getProvinceList(ctx);
        assertEquals("110000", provinces.get(0).id);

        ArrayList<CityInfo> cities = CityManager.getCityListByProvinceId(provinces, "440000");
        assertEquals("广州市", cities.get(0).name);

        ArrayList<AreaInfo> areas = CityManager.getAreaListByCityId(CityManager.getAreaList(ctx), "440300");
        assertEquals(2, areas.size());
        assertEquals("广东省深圳市南山区", CityManager.getAddress(ctx, "440000", "440300", "440305"));
    }
}
