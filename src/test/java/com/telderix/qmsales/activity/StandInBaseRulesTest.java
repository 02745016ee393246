package com.telderix.qmsales.activity;

import static org.junit.Assert.assertEquals;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying a bill from the balance: the super password and the balance decide, as the bill screens send it. */
@RunWith(RobolectricTestRunner.class)
public class StandInBaseRulesTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private RequestQueue queue;

    /** Signs and posts the parameters the way the screens do, and waits for the reply. */
    private JSONObject post(String... keysAndValues) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        final AtomicReference<JSONObject> reply = new AtomicReference<JSONObject>();
        queue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(), reply::set, null,
                RequestParamsUtil.getReqParam(App.getAppContext(), map, true)));
        StartTest.idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    private JSONObject pay(String billId, String superPassword) throws Exception {
        return post("method", "telderix.elife.buy.base.payBill", "billId", billId, "verifyCode", RSAUtil.encrypt(superPassword));
    }

    private String payState(String billId) throws Exception {
        return post("method", "telderix.elife.buy.base.getOrderInfo", "billId", billId).getJSONObject("order").getString("payState");
    }

    @Test
    public void payBillNeedsTheSuperPasswordAndEnoughBalance() throws Exception {
        StartTest.ownerAtHome();
        queue = Volley.newRequestQueue(App.getAppContext());

        // a wrong super password is refused and the order stays unpaid
        assertEquals("43", pay("B201506110001", "654321").getString("code"));
        assertEquals("0", payState("B201506110001"));

        // an electricity bill of 5000.00 costs 4990.00, more than the 1000.00 balance
        JSONObject bill = post("method", "telderix.elife.buy.lifeRecharge.createBill", "customCateId", "108",
                "provinceId", "350000", "cityId", "350100", "projectId", "4", "operatorId", "8401", "itemId", "1082001",
                "rechargeAccount", "0591002002", "rechargeAmount", "5000");
        String bigBill = bill.getString("data");
        assertEquals("4990.00", post("method", "telderix.elife.buy.base.getOrderInfo", "billId", bigBill)
                .getJSONObject("order").getString("orderCost"));
        assertEquals("44", pay(bigBill, "123456").getString("code"));
        assertEquals("0", payState(bigBill));

        // the right password and enough balance: paid, the cost taken, and it cannot be paid twice
        JSONObject paid = pay("B201506110001", "123456");
        assertEquals(1, paid.getInt("status"));
        assertEquals("990.20", paid.getJSONObject("data").getString("balance"));
        assertEquals("1", payState("B201506110001"));
        assertEquals("41", pay("B201506110001", "123456").getString("code"));
    }
}
