/*
 * Drives the phone-login journey across its screens, from the restaurant list's order button
 * through the login, number, country and code screens and back to the list as a logged-in user.
 * Wrong input is tried before the accepted input at each screen. The test ends by checking the
 * login state and what the first reg_login call sent.
 */
package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.activity.log.LoginActivity;
import com.elrolin.mifanandroid.cache.UserCache;
import com.eltavia.ringcaptcha.CodeActivity;
import com.eltavia.ringcaptcha.CountryListActivity;
import com.eltavia.ringcaptcha.SetNumberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** J9: logging in by phone verification. */
public class LoginJobTest extends JobTestBase {

    @Test
    public void phoneIsVerifiedWithItsCodeAndLogsIn() throws Exception {
        campusChosen();
        app.launch();
        app.runUntil(RestListActivity.class, 8000);
        // With no user logged in, the order button is expected to lead to the login screen, and
        // the phone flow starts from that screen's submit button.
        app.click(R.id.rest_top_order);
        app.runUntil(LoginActivity.class, 2000);
        app.click(R.id.activity_login_submit);
        SetNumberActivity number = app.runUntil(SetNumberActivity.class, 2000);
        // The number screen starts on United States before any country is picked.
        assertEquals("United States", text(number, R.id.nombrepais));

        app.click(R.id.btnselectcountry);
        CountryListActivity countries = app.runUntil(CountryListActivity.class, 2000);
        // Position 1 of the country list is expected to be China; performItemClick with a null
        // view fires the list's item listener directly, as a tap would.
        findView(countries.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        app.runUntil(SetNumberActivity.class, 2000);
        // The earlier reference to the number screen is reused, so this checks that the same
        // activity instance took the chosen country and its dialing code.
        assertEquals("China", text(number, R.id.nombrepais));
        assertEquals("+86", text(number, R.id.textDialingCode));
        // A dialing code that matches no country leaves the previous country shown instead of
        // clearing it, while "+1" switches back to United States, so the name follows the typed
        // code.
        app.type(R.id.textDialingCode, "+123456789012");
        assertEquals("China", text(number, R.id.nombrepais));
        app.type(R.id.textDialingCode, "+1");
        assertEquals("United States", text(number, R.id.nombrepais));

        // "55x" holds a letter, so submitting raises an error dialog instead of moving on. It is
        // dismissed so the next dialog lookup finds the following one.
        app.type(R.id.textPhone, "55x");
        app.click(R.id.butOk);
        assertEquals("Invalid phone number. Please check it and try again.", dialogMessage());
        latestDialog().dismiss();

        app.type(R.id.textPhone, "5105550123");
        app.click(R.id.butOk);
        // The confirm dialog's title ends with the dialing code joined to the number, "+1" +
        // "5105550123" = "+15105550123", the same value later sent as tel.
        assertTrue(String.valueOf(((ShadowAlertDialog) shadowOf(latestDialog())).getTitle()).endsWith("+15105550123"));
        pressDialogOk();
        CodeActivity code = app.runUntil(CodeActivity.class, 2000);
        EditText codeInput = findView(code.getWindow().getDecorView(), EditText.class);
        // A two-digit code is rejected with an error dialog, and the code screen stays in front.
        codeInput.setText("12");
        findView(code.getWindow().getDecorView(), Button.class).performClick();
        app.run(100);
        assertEquals("Verification failed. Please check and try again.", dialogMessage());
        assertTrue(app.current() instanceof CodeActivity);
        latestDialog().dismiss();

        // The same input is reused; "0123" is accepted, and success returns to the restaurant
        // list.
        codeInput.setText("0123");
        findView(code.getWindow().getDecorView(), Button.class).performClick();
        app.runUntil(RestListActivity.class, 8000);
        assertTrue(UserCache.isLoggedIn(context));
        assertEquals("+15105550123", backendCalls("User", "reg_login").get(0).get("tel"));
        // Besides the number, the first reg_login call is checked for how it travelled: "_via"
        // must read "https POST", so the code went in an HTTPS request body.
        assertEquals("the code in an https body", "https POST", backendCalls("User", "reg_login").get(0).get("_via"));
        // Two activities are expected on the stack: the original list and the one opened after
        // login.
        assertEquals("the list under the login and a new one", 2, app.stackSize());
    }
}
