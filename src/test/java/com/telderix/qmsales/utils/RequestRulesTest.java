/*
 * Checks the common parameters that ConstantsUtil and RequestParamsUtil add to each request, and
 * whether the signature they put in matches one recomputed independently from the app secret. Also
 * checks how RequestErrorUtil tells error replies, which it shows in a view or a toast, from other
 * replies, which it passes on.
 */
package com.telderix.qmsales.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.appparams.UserInfo;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The common parameters and signature every request carries, and how error replies are told apart. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    /**
     * Clears the user set by a test so its access token does not carry over into the next test's
     * parameters.
     */
    @After
    public void logout() {
        ConstantsUtil.removeUserInfo();
    }

    /**
     * Recomputes the signature: the secret, then each key and value except sign in sorted key
     * order, then the secret again, hashed with SHA-1. For example, {v=1.1, format=json} gives
     * secret+"formatjson"+"v1.1"+secret.
     */
    private static String expectedSign(Map<String, String> params) throws Exception {
        Properties setting = new Properties();
        // The secret is read from server.properties on the test classpath.
        setting.load(RequestRulesTest.class.getClassLoader().getResourceAsStream("server.properties"));
        String secret = setting.getProperty("appSecret");
        StringBuilder text = new StringBuilder(secret);
        // The TreeMap sorts keys in natural String order, so the HashMap's iteration order cannot
        // change the result.
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getKey()).append(e.getValue());
            }
        }
        text.append(secret);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"))) {
            // Each byte becomes two uppercase hex digits, giving a 40-character string that is
            // compared as-is with the app's value.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Test
    public void loginParametersAreSignedWithoutToken() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "telderix.elife.user.login");
        map.put("nickName", "13800138000");
        // Without a logged-in user, the common parameters are added but no access token.
        map = ConstantsUtil.getReqMap(map);
        assertEquals(ConstantsUtil.getAppKey(), map.get("appKey"));
        assertEquals("1.1", map.get("v"));
        assertEquals("json", map.get("format"));
        assertTrue(map.get("timestamp").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNull(map.get("accessToken"));
        assertEquals(expectedSign(map), map.get("sign"));
    }

    @Test
    public void loggedInParametersCarryTokenAndKeepGivenVersion() throws Exception {
        UserInfo user = new UserInfo();
        user.setAccessToken("token-1");
        ConstantsUtil.setUserInfo(user);
        Map<String, String> map = new HashMap<String, String>();
        map.put("method", "telderix.elife.message.list");
        // A version the caller sets is kept rather than replaced by the default 1.1.
        map.put("v", "1.2");
        map = RequestParamsUtil.getReqParam(App.getAppContext(), map, true);
        assertEquals("token-1", map.get("accessToken"));
        assertEquals("1.2", map.get("v"));
        assertEquals(expectedSign(map), map.get("sign"));
        // any changed value no longer matches the signature
        map.put("method", "telderix.elife.user.logout");
        assertFalse(expectedSign(map).equals(map.get("sign")));
    }

    @Test
    public void errorRepliesAreShownAndSuccessRepliesPassOn() {
        TextView errorView = new TextView(App.getAppContext());
        // A reply with a code and sub-errors puts the first sub-error's message into the given
        // view and returns true.
        assertTrue(RequestErrorUtil.errorMsgHandle(App.getAppContext(), errorView,
                "{\"code\":\"9\",\"message\":\"业务错误\",\"subErrors\":[{\"message\":\"余额不足\"}]}"));
        assertEquals("余额不足", errorView.getText().toString());

        // Without a view, the error message is shown as a toast.
        assertTrue(RequestErrorUtil.errorMsgHandle(App.getAppContext(), "{\"code\":\"25\",\"message\":\"签名无效\"}"));
        assertEquals("签名无效", ShadowToast.getTextOfLatestToast());

        // A reply without a code, and text that is not JSON, both return false, so the caller goes
        // on to treat them as normal replies.
        assertFalse(RequestErrorUtil.errorMsgHandle(App.getAppContext(), "{\"status\":1,\"message\":\"ok\",\"data\":{}}"));
        assertFalse(RequestErrorUtil.errorMsgHandle(App.getAppContext(), "not json"));
    }
}
