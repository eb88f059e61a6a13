package com.elrolin.anframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elrolin.anframe.data.result.BaseResult;
import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.anframe.util.GSONUtil;
import com.elrolin.mifanandroid.data.user.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Language settings and reply parsing that every request rests on. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkRulesTest {

    @Test
    public void languageCodeGivesServerParameter() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Settings.LANGUAGE_UNSET, Settings.getLanguage(context));
        assertEquals("en_us", Settings.getLaunguageParamsToServer(context));
        String[] expected = {"en_us", "zh_cn", "jp", "zh_tw", "ko", "th_th"};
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
        LoginResult result = GSONUtil.getInstance().getResult(
                "{\"result_code\":0,\"result_msg\":\"Wrong code\",\"result\":\"\"}", LoginResult.class);
        assertNotNull(result);
        assertEquals(0, result.result_code);
        assertEquals("Wrong code", result.result_msg);
        assertNull(GSONUtil.getInstance().getResult("<html>502</html>", BaseResult.class));
    }
}
