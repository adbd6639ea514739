package com.mivivio.app.unit.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeUtilsTest {

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        String url = "https://www.shop.example/shop/index?shop_id=42&from=qr";
        // As the screens call it: black modules on transparent ones.
        Bitmap bitmap = CodeUtils.createCodeWithColors(url, 360, 360, null, new int[]{Color.BLACK, 0, Color.BLACK, 0});
        assertEquals(360, bitmap.getWidth());

        int[] pixels = new int[360 * 360];
        bitmap.getPixels(pixels, 0, 360, 0, 0, 360, 360);
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(pixels[i]) == 0) pixels[i] = Color.WHITE; // shown on a white page
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(360, 360, pixels)));
        assertEquals(url, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void emptyTextGivesNoCode() {
        assertNull(CodeUtils.createCodeWithColors("", 100, 100, null, new int[]{Color.BLACK, 0, Color.BLACK, 0}));
    }
}
