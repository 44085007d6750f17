/*
 * Checks the two city list adapters on a Robolectric Activity: cities that have an appuuid are
 * drawn dark (#727272), the others grey (#DBDBDB). Only the indexed adapter maps letters to rows,
 * and it does so from a map the test supplies. In the second test the indexed list is placed next
 * to an AlphaCitySideBar, and a touch on the bar must scroll the list to a letter's header row.
 */
package ui.city;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.models.TradeCity;
import com.veldania.priritor.R;
import com.veldania.priritor.im.view.AlphaCitySideBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CityAdaptersTest extends AppTest {

    /**
     * Gson's fromJson reads leniently, so the single-quoted values and unquoted keys in these test
     * strings parse. Fields left out stay at their defaults.
     */
    private static ArrayList<TradeCity> cities(String json) {
        return new Gson().fromJson(json, new TypeToken<ArrayList<TradeCity>>() {}.getType());
    }

    /**
     * Passing null as the convert view makes the adapter build a new row on each call.
     */
    private static TextView name(android.widget.BaseAdapter adapter, int position, ListView parent) {
        return (TextView) adapter.getView(position, null, parent).findViewById(R.id.cityName);
    }

    @Test
    public void servedCitiesAreDarkOthersGreyAndThePlainListHasNoLetters() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ListView list = new ListView(activity);
        CityListAdapter adapter = new CityListAdapter(activity, cities("[{show_name:'北京',appuuid:'bj'},{show_name:'拉萨'}]"));
        TextView served = name(adapter, 0, list);
        assertEquals("北京", served.getText().toString());
        assertEquals(Color.parseColor("#727272"), served.getCurrentTextColor());
        assertEquals(Color.parseColor("#DBDBDB"), name(adapter, 1, list).getCurrentTextColor());
        // The plain adapter has no letter rows, so any letter gives -1.
        assertEquals(-1, adapter.getLetterPosition("B"));
    }

    @Test
    public void theSideBarJumpsToTheLetterRowOfTheIndexedList() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The list is laid out as follows: row 0 is the "A" header, rows 1–20 are cities without
        // an appuuid, row 21 is the "B" header, and rows 22–41 are cities with an appuuid. This is
        // why the letter map below uses 0 and 21.
        StringBuilder json = new StringBuilder("[{show_name:'A',pinyin:'TAG'}");
        for (int i = 0; i < 20; i++) {
            json.append(",{show_name:'安").append(i).append("',pinyin:'an'}");
        }
        json.append(",{show_name:'B',pinyin:'TAG'}");
        for (int i = 0; i < 20; i++) {
            json.append(",{show_name:'北京',pinyin:'beijing',appuuid:'bj'}");
        }
        json.append("]");
        IndexedCityAdapter adapter = new IndexedCityAdapter(activity, cities(json.toString()));
        HashMap<String, Integer> letters = new HashMap<>();
        letters.put("A", 0);
        letters.put("B", 21);
        adapter.setLetterPositions(letters);

        LinearLayout screen = new LinearLayout(activity);
        ListView list = new ListView(activity);
        AlphaCitySideBar bar = new AlphaCitySideBar(activity, null);
        screen.addView(list, new LinearLayout.LayoutParams(0, 400, 1));
        screen.addView(bar, new LinearLayout.LayoutParams(30, 270));
        activity.setContentView(screen);
        list.setAdapter(adapter);
        bar.setListView(list);
        // Runs the posted layout work so that the rows exist before the colours and the scroll are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Header row 0 has no appuuid but is still dark, so the TAG rows do not follow the grey
        // rule.
        assertEquals(Color.parseColor("#727272"), name(adapter, 0, list).getCurrentTextColor());
        assertEquals(Color.parseColor("#DBDBDB"), name(adapter, 1, list).getCurrentTextColor());
        assertEquals(Color.parseColor("#727272"), name(adapter, 22, list).getCurrentTextColor());

        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 15, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The touch near the top of the bar must leave the "B" header, row 21, as the first
        // visible row.
        assertEquals(21, list.getFirstVisiblePosition());
    }
}
