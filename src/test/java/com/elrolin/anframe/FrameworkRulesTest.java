/*
 * Runs under Robolectric against the framework's Settings, GSONUtil and HttpsUtil. It checks the
 * stored language and campus values, how replies are parsed, and that two overlapping HTTPS posts
 * each reach their own handler. The first assertions expect nothing to be stored yet.
 */
package com.elrolin.anframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.anframe.util.HttpsUtil;
import com.elrolin.mifanandroid.data.user.LoginResult;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Language settings and reply parsing that every request rests on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void languageCodeGivesServerParameter() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Settings.LANGUAGE_UNSET, Settings.getLanguage(context));
        assertEquals("en_us", Settings.getLaunguageParamsToServer(context));
        String[] expected = {"en_us", "zh_cn", "jp", "zh_tw", "ko", "th_th"};
        // expected[code - 1] requires the codes from LANGUAGE_EN to LANGUAGE_TAI to be consecutive
        // and LANGUAGE_EN to be 1; code 2, for example, must give zh_cn.
        for (int code = Settings.LANGUAGE_EN; code <= Settings.LANGUAGE_TAI; code++) {
            Settings.setLanguage(context, code);
            assertEquals(expected[code - 1], Settings.getLaunguageParamsToServer(context));
        }
        assertEquals(Settings.SCHOOL_UNSET, Settings.getSchool(context));
        Settings.setSchool(context, 7);
        assertEquals(7, Settings.getSchool(context));
    }

    @Test
    public void emptyResultStillParsesAndBadJsonGivesNull() {
        // An empty string in result must not make the whole reply fail to parse; the code and
        // message still come through.
        LoginResult result = GSONUtil.getInstance().getResult(
                "{\"result_code\":0,\"result_msg\":\"Wrong code\",\"result\":\"\"}", LoginResult.class);
        assertNotNull(result);
        assertEquals(0, result.result_code);
        assertEquals("Wrong code", result.result_msg);
        // A non-JSON body, such as an error page, gives null rather than an exception.
        assertNull(GSONUtil.getInstance().getResult("<html>502</html>", BaseResult.class));
    }

    @Test
    public void eachHttpsPostAnswersItsOwnHandler() throws Exception {
        final String[] replies = new String[2];
        for (int i = 0; i < 2; i++) {
            // A final copy of i for the anonymous handler, so each reply lands in its own slot.
            final int which = i;
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("m", "common");
            map.put("action", "ssl");
            // Each request gets a distinct token, which its reply has to carry back for the final
            // assertions to pass.
            map.put("token", "request-" + i);
            HttpsUtil.getInstance(RuntimeEnvironment.getApplication()).post(map, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    replies[which] = content;
                }
            }, "https://www.shop.example/api.php", null);
        }
        // Polls for up to 8 seconds of real time, idling the main looper each round so that
        // handler callbacks queued there get to run.
        long end = System.currentTimeMillis() + 8000;
        while ((replies[0] == null || replies[1] == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // String.valueOf turns a missing reply into "null" in the failure message instead of
        // throwing.
        assertTrue(String.valueOf(replies[0]), String.valueOf(replies[0]).contains("request-0"));
        assertTrue(String.valueOf(replies[1]), String.valueOf(replies[1]).contains("request-1"));
    }
}
