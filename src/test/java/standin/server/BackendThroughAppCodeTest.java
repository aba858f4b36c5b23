package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belrofen.step.lib.StepLocationReporter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mf.col.MyApplication;
import com.mf.col.testing.Backend;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.ImApi;
import com.mf.data.SharedH5Data;
import com.mf.network.RetrofitClient;
import com.mf.protocol.NetInterface;
import com.mf.protocol.ResponseBase;
import com.mf.protocol.task.ClubMiniVoList;
import com.mf.protocol.task.MyTaskData;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackendThroughAppCodeTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void stepsReportedAreReadBack() throws Exception {
        JSONObject ann = backend.signIn("ann", "pw");
        Boolean[] forced = new Boolean[1];
        MyApplication app = MyApplication.getInstance();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forced[0] = intent.getBooleanExtra("isSuccess", false);
            }
        }, new IntentFilter("HAVE_SEND_FORCE_ACTION"));

        StepLocationReporter reporter = new StepLocationReporter(app);
        reporter.setLogin("ann", ann.getString("cookie"));
        reporter.setStepCount(4321);
        reporter.report(true);
        Backend.until(() -> forced[0] != null);
        assertTrue(forced[0]);

        JSONObject track = Backend.get(ImApi.getTodayTrackUrl(1), ann.getString("cookie")).getJSONObject("data");
        assertEquals(4321, track.getInt("step"));
        assertEquals(30, track.getJSONArray("chartsVos").length());
        assertEquals(4321, track.getJSONArray("chartsVos").getJSONObject(29).getInt("y"));
    }

    @Test
    public void tasksAreListedPagedAndAcceptedThroughRetrofit() throws Exception {
        JSONObject bob = backend.signIn("bob", "pw");
        SharedH5Data.instance().setCookiesParameters(ConfigUtil.ServiceHost, bob.getString("passportID"),
                bob.getString("powerKey"), "bob");
        SharedH5Data.instance().setNetInterface(null);
        SharedH5Data.instance().initNetwork(MyApplication.getInstance());
        NetInterface api = SharedH5Data.instance().getNetInterface();

        ResponseBase<ArrayList<ClubMiniVoList>> list = api.getExchangeTask("getMissionList").execute().body();
        assertEquals(24, list.getData().size());
        ResponseBase<String> refused = api.exchangeTask("acceptMission", "1", "pw").execute().body();
        assertEquals("ErrorNoRealAuth", refused.getCode());

        backend.realName(bob);

        assertFalse(api.exchangeTask("acceptMission", "1", "wrong").execute().body().isFlag());
        assertTrue(api.exchangeTask("acceptMission", "1", "pw").execute().body().isFlag());
        assertTrue(api.exchangeTask("acceptMission", "3", "pw").execute().body().isFlag());
        MyTaskData first = api.getMyTask("getMyMission", 1, 1).execute().body().getData();
        assertEquals(1, first.getClubMiniVoList().size());
        assertTrue(first.haveMore());
        MyTaskData second = api.getMyTask("getMyMission", 2, 1).execute().body().getData();
        assertEquals(3L, (long) second.getClubMiniVoList().get(0).getMissionID());
        assertFalse(second.haveMore());
        assertEquals(22, api.getExchangeTask("getMissionList").execute().body().getData().size());
    }

    @Test
    public void merchantsNearAPointComeNearestFirstAndPaged() throws Exception {
        JSONObject cid = backend.signIn("cid", "pw");
        SharedH5Data.instance().setCookiesParameters(ConfigUtil.ServiceHost, cid.getString("passportID"),
                cid.getString("powerKey"), "cid");
        Map<String, Object> query = new HashMap<>();
        query.put("LongitudesLike", 114.0579);
        query.put("LatitudesLike", 22.5431);
        query.put("pageNum", 1);
        query.put("rowsPerPage", 10);
        JsonArray page1 = RetrofitClient.getRequestServer(MyApplication.getInstance()).getMerchantList(query)
                .blockingFirst().getAsJsonObject("data").getAsJsonArray("merchantMiniVoList");
        assertEquals(10, page1.size());
        assertEquals("Tea House", page1.get(0).getAsJsonObject().get("merchantName").getAsString());
        query.put("pageNum", 2);
        JsonObject page2 = RetrofitClient.getRequestServer(MyApplication.getInstance()).getMerchantList(query).blockingFirst();
        assertEquals(2, page2.getAsJsonObject("data").getAsJsonArray("merchantMiniVoList").size());
    }
}
