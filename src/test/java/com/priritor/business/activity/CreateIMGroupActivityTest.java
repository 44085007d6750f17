/*
 * Opens the IM group creation screen with two roles and submits its form to the stub. Role 0 hides
 * the second option row and role 1 shows it. With role 1 the test fills in the group name, turns
 * on the first switch, picks the second join row and checks every field sent in the createGroup
 * request.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.veldania.priritor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Creating a community's IM group. */
public class CreateIMGroupActivityTest extends AppTest {

    /**
     * Each call builds a new host and a new starter intent, so one test can open the screen more
     * than once with different roles.
     */
    private static CreateIMGroupActivity open(int role) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateIMGroupActivity.invoke(host, "com.shangmai", "tester", role);
        return Robolectric.buildActivity(CreateIMGroupActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void submitSendsTheFormAndCloses() throws Exception {
        // With role 0 the second option row is hidden.
        assertEquals(View.GONE, open(0).findViewById(R.id.rl_business_ck2).getVisibility());
        CreateIMGroupActivity activity = open(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_business_ck2).getVisibility());
        ((EditText) activity.findViewById(R.id.et_business_groupname)).setText("商脉新人群");
        ((ToggleButton) activity.findViewById(R.id.tb_business_1)).setChecked(true);
        // Clicking the second join row is what the join_type 2 in the request reflects.
        activity.findViewById(R.id.rl_bussiness_join2).performClick();
        activity.findViewById(R.id.bt_create_submit).performClick();
        await(activity::isFinishing);
        StubServer.Call call = server.last("/org/business/createGroup");
        // The six request fields are joined with spaces into one string, so a single assertion
        // shows them all. switch1 is 1 because the first toggle was checked, and switch2 is 0
        // because the second was left alone.
        assertEquals("1001 com.shangmai 1 0 2 商脉新人群", call.param("userid") + " " + call.param("org_alias") + " "
                + call.param("switch1") + " " + call.param("switch2") + " " + call.param("join_type") + " " + call.param("name"));
    }
}
