/*
 * Lets the user pick a place by typing. Each change in the search box sends an asynchronous AMap
 * input-tips query for the city passed in the launching intent, and the answer fills a list with
 * the names of tips that have coordinates. The wrapper listener in onTextChanged passes a result
 * on to onGetInputtips only if its request is still the one held in latestInputTips. Tapping a row
 * returns that row's coordinates, name and code to the caller with RESULT_OK and closes the
 * activity. Emptying the box clears the list.
 */
package com.mf.col.amap;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.mf.baseUI.activities.MPermissionsActivity;
import com.mf.col.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationSearchActivity extends MPermissionsActivity implements TextWatcher,
        Inputtips.InputtipsListener {
    /**
     * Backing data for the list. Row i of the list view is rows.get(i), and the click handler
     * depends on that. Each map holds "address", "lat", "long", "name" and "code" as strings.
     */
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private EditText searchTV;
    private ListView listView;
    private String city;
    /**
     * The newest request sent. It is null while the box is empty, so any answer still in flight is
     * ignored.
     */
    private Inputtips latestInputTips;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchlocation);
        // getStringExtra yields null when the caller gave no "city" extra. The value goes
        // unchanged into every query.
        city=getIntent().getStringExtra("city");
        listView = (ListView) findViewById(R.id.inputlist);
        searchTV = (EditText) findViewById(R.id.et_search_location);
        searchTV.addTextChangedListener(this);// 添加文本输入框监听事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // All four values are strings taken from the tapped row. The caller therefore gets
                // lat and long as text, e.g. "39.9", and has to parse them.
                Intent intent=new Intent();
                intent.putExtra("lat",rows.get(position).get("lat"));
                intent.putExtra("long",rows.get(position).get("long"));
                intent.putExtra("name",rows.get(position).get("name"));
                intent.putExtra("code",rows.get(position).get("code"));
                setResult(RESULT_OK,intent);
                finish();


            }
        });
    }

    /**
     * Acts like the Back key. Since setResult is not called on this path, the caller receives
     * RESULT_CANCELED.
     */
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming makes whitespace-only input count as empty, so "  " clears the list instead of
        // sending a query.
        String newText = s.toString().trim();
        if (!IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, city);
            final Inputtips inputTips = new Inputtips(this, inputquery);
            latestInputTips = inputTips;
            // Every text change starts a new asynchronous request. Only the latest request's result
            // reaches onGetInputtips, so a late answer for older text is dropped.
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> tipList, int rCode) {
                    if (inputTips == latestInputTips) {
                        LocationSearchActivity.this.onGetInputtips(tipList, rCode);
                    }
                }
            });
            inputTips.requestInputtipsAsyn();
        } else {
            // Dropping the reference means tips for text typed before the clear can no longer
            // refill the list.
            latestInputTips = null;
            rows.clear();
            SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), rows, R.layout.route_inputs,
                    new String[]{"name"}, new int[]{R.id.online_user_list_item_textview});
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True for null, "" and whitespace only; e.g. " \t" trims to length 0. The caller has already
     * trimmed, so the second trim changes nothing there.
     */
    public static boolean IsEmptyOrNullString(String s) {
        return (s == null) || (s.trim().length() == 0);
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // On any other result code the previous rows stay, and only the numeric code is shown as a
        // toast.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // rows is cleared first, so new tips replace the old rows rather than adding to them.
            // Tips without a point are skipped: 10 tips of which 3 lack a point give 7 rows.
            rows.clear();
            for (int i = 0; i < tipList.size(); i++) {
                // A keyword or category tip has no point to move the map to.
                if (tipList.get(i).getPoint() == null) {
                    continue;
                }
                Map<String, String> map = new HashMap<>();
                map.put("address", tipList.get(i).getAddress());
                // Concatenating "" turns each double into its decimal text.
                map.put("lat", tipList.get(i).getPoint().getLatitude() + "");
                map.put("long", tipList.get(i).getPoint().getLongitude() + "");
                map.put("name", tipList.get(i).getName());
                map.put("code", tipList.get(i).getAdcode());
                rows.add(map);
            }
            // Only "name" is bound to the row's text view. The other keys are kept for the click
            // handler.
            SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), rows, R.layout.route_inputs,
                    new String[]{"name"}, new int[]{R.id.online_user_list_item_textview});
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else {
            Toast.makeText(this, rCode+"", Toast.LENGTH_SHORT).show();
        }
    }

}
