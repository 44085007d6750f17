/*
 * Checks the community payment QR screen, which is built from the intent extras name, image and
 * orgs_id. The code image it shows is decoded back with ZXing and compared with the expected
 * content, both with a logo that loads from the stub and with no logo extra at all. Other tests
 * cover saving the image, the voice-alert switch dialog, the web pages opened from the menu, and
 * the VIP info request.
 */
package com.priritor.business.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The community's payment QR code screen and what its menu opens. */
public class ErweimaReceiveActivityTest extends AppTest {
    /**
     * Logo URL served by the stub server. Fetching it shows up in the server's request log.
     */
    private static final String LOGO = "http://127.0.0.1:8280/business/logo.png";

    private static ErweimaReceiveActivity open() {
        return Robolectric.buildActivity(ErweimaReceiveActivity.class, new Intent().putExtra("name", "商脉")
                .putExtra("image", LOGO).putExtra("orgs_id", "com.shangmai")).setup().get();
    }

    /**
     * Copies the bitmap's ARGB pixels into one array, using the width as the row stride, then lets
     * ZXing binarize and decode them. decode throws if it finds no QR code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void showsTheCodeAndSavesItToTheGallery() throws Exception {
        ErweimaReceiveActivity activity = open();
        ImageView code = activity.findViewById(R.id.iv_two_dimen_code_pic);
        await(() -> code.getDrawable() != null);
        // The logo request must have reached the stub before the code was drawn.
        assertTrue(server.last("/business/logo.png") != null);
        // The expected content holds the alias, the logo URL and the name (both URL-encoded) and
        // the user id. This shows that the image encodes these extras, not just some picture.
        assertEquals("http://qrcode.example/?ctype=qrcode_pay&org_alias=com.shangmai"
                + "&icon=http%3A%2F%2F127.0.0.1%3A8280%2Fbusiness%2Flogo.png&name=%E5%95%86%E8%84%89&userid=1001",
                decode(((BitmapDrawable) code.getDrawable()).getBitmap()));

        activity.findViewById(R.id.tv_savetogallery).performClick();
        // Robolectric records the path handed to the media scanner. The saved file must be a
        // non-empty PNG.
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(saved.endsWith(".png") && new File(saved).length() > 0);
    }

    @Test
    public void showsTheCodeWithoutALogoThatCannotBeHad() throws Exception {
        // There is no image extra here. The code still appears, and its text ends with the user
        // id, so a missing logo does not stop it being drawn.
        ErweimaReceiveActivity activity = Robolectric.buildActivity(ErweimaReceiveActivity.class,
                new Intent().putExtra("name", "商脉").putExtra("orgs_id", "com.shangmai")).setup().get();
        ImageView code = activity.findViewById(R.id.iv_two_dimen_code_pic);
        await(() -> code.getDrawable() != null);
        assertTrue(decode(((BitmapDrawable) code.getDrawable()).getBitmap()).endsWith("&userid=1001"));
    }

    @Test
    public void voiceAlertSwitchTogglesTheSetting() throws Exception {
        ErweimaReceiveActivity activity = open();
        activity.findViewById(R.id.tts_switch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView toggle = dialog.findViewById(R.id.tv_switch_tts);
        toggle.performClick();
        assertFalse(AppSettings.getBoolean("TTSSTATE", true));
        assertTrue(toggle.getText().length() > 0);
        toggle.performClick();
        assertTrue(AppSettings.getBoolean("TTSSTATE", false));
        dialog.findViewById(R.id.tv_quit).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsAndHistoryPagesNeedASignedInUser() throws Exception {
        ErweimaReceiveActivity activity = open();
        activity.findViewById(R.id.tv_receiveset).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebSrcViewActivity.class.getName(), page.getComponent().getClassName());
        // The query uses the alias priritor, not the community alias from the extras.
        assertEquals(UrlConfig.receiveSet + "?org_alias=priritor&username=tester&userid=1001", page.getStringExtra("source_url"));
        activity.findViewById(R.id.rl_commmunity_history).performClick();
        assertEquals(UrlConfig.receiveHistory + "?org_alias=priritor&username=tester&userid=1001",
                shadowOf(activity).getNextStartedActivity().getStringExtra("source_url"));

        activity.getSharedPreferences("user", 0).edit().clear().commit();
        activity.findViewById(R.id.rl_commmunity_history).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.login_needed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipInfoQuerySendsTheCommunityAndToken() throws Exception {
        // getVIPInfo is called directly. The request must carry the given alias and the signed-in
        // test user's token.
        open().getVIPInfo("com.shangmai");
        await(() -> server.last("/org/business/vipInfo") != null);
        assertEquals("com.shangmai", server.last("/org/business/vipInfo").param("org_alias"));
        assertEquals("token-1001", server.last("/org/business/vipInfo").param("token"));
    }
}
