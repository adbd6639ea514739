package tmpcheck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HSupportNoiseScratchTest {
    @Test
    public void noise() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        System.err.println("MARK inflate item_deal_cash");
        View v = LayoutInflater.from(act).inflate(com.mivivio.app.shop.R.layout.item_deal_cash, null);
        System.err.println("MARK measure");
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        System.err.println("MARK settext");
        ((android.widget.TextView) v.findViewById(com.mivivio.app.shop.R.id.tv_deal_item_cash)).setText("+1");
        ((android.widget.TextView) v.findViewById(com.mivivio.app.shop.R.id.tv_deal_item_cash)).setTextColor(act.getResources().getColor(com.mivivio.app.shop.R.color.colorPrimary));
        System.err.println("MARK toolbar");
        View t = LayoutInflater.from(act).inflate(com.mivivio.app.shop.R.layout.act_base_list, null);
        System.err.println("MARK end");
    }
}
