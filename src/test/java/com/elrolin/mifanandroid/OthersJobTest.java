/*
 * Drives the app's "others" menu and the screens it opens through the shared app driver, and
 * checks what the user sees and what reaches the server. Each test first sets state with
 * campusChosen or loggedIn, then launches or opens screens, types and clicks. The tests assert on
 * toasts, dialogs, stored settings and the parameter maps that backendCalls(module, action)
 * records for each request. openOthers walks from launch to the menu screen. addressRows and
 * waitForRowText poll the address list's adapter, and waitForCall polls the recorded call count,
 * because results arrive asynchronously.
 */
package com.elrolin.mifanandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elrolin.anframe.localsettings.Settings;
import com.elrolin.mifanandroid.activity.AboutActivity;
import com.elrolin.mifanandroid.activity.RestListActivity;
import com.elrolin.mifanandroid.activity.TestActivity;
import com.elrolin.mifanandroid.activity.log.RegActivity;
import com.elrolin.mifanandroid.activity.others.AddAddressActivity;
import com.elrolin.mifanandroid.activity.others.AddDormAddressActivity;
import com.elrolin.mifanandroid.activity.others.AddressListActivity;
import com.elrolin.mifanandroid.activity.others.ChangeEmailActivity;
import com.elrolin.mifanandroid.activity.others.ChangePwActivity;
import com.elrolin.mifanandroid.activity.others.ChangeTelActivity;
import com.elrolin.mifanandroid.activity.others.EditAddressActivity;
import com.elrolin.mifanandroid.activity.others.FeedbackActivity;
import com.elrolin.mifanandroid.activity.others.FindPwActivity;
import com.elrolin.mifanandroid.activity.others.InputAddressDetailActivity;
import com.elrolin.mifanandroid.activity.others.LanguageSettingActivity;
import com.elrolin.mifanandroid.activity.others.LegalInfoActivity;
import com.elrolin.mifanandroid.activity.others.OthersActivity;
import com.elrolin.mifanandroid.activity.setting.SettingActivity;
import com.elrolin.mifanandroid.cache.CardCache;
import com.elrolin.mifanandroid.cache.UserCache;
import com.elrolin.mifanandroid.data.address.Address;
import com.elrolin.mifanandroid.data.pay.LocalCard;
import com.elrolin.mifanandroid.server.UserInterface;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J15 and J18: the others menu, account forms and the screens opened directly. */
public class OthersJobTest extends JobTestBase {

    /**
     * A campus must be stored before launch so the app lands on the restaurant list; from there
     * the top menu's fourth row opens the others screen.
     */
    private OthersActivity openOthers() throws Exception {
        campusChosen();
        app.launch();
        app.runUntil(RestListActivity.class, 8000);
        app.click(R.id.rest_top_menu);
        app.click(R.id.rest_menu_layout_4);
        return app.runUntil(OthersActivity.class, 2000);
    }

    /**
     * Waits for the address screen, then polls up to 8 s until the adapter holds exactly count
     * rows. The list view is looked up again from the current activity after the wait.
     */
    private ListView addressRows(final int count) throws Exception {
        app.runUntil(AddressListActivity.class, 2000);
        waitUntil(count + " addresses", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) app.current().findViewById(R.id.address_list_list);
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return (ListView) app.current().findViewById(R.id.address_list_list);
    }

    private void waitForRowText(final int position, final int id, final String expected) throws Exception {
        waitUntil("address " + position + " showing " + expected, 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Row 0 only needs one address, while any later row needs two: position 0 waits
                // for 1 row and position 1 waits for 2. A wrong row count keeps the outer poll
                // failing until it times out.
                ListView list = addressRows(position + 1 > 1 ? 2 : 1);
                return list.getAdapter().getCount() > position && text(row(list, position), id).equals(expected);
            }
        });
    }

    /**
     * Builds a fresh row from the adapter with no recycled view, so the text read comes from the
     * adapter's current data rather than from whatever child is on screen.
     */
    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Equality, not "at least", so one extra call of that module/action also makes the wait time
     * out.
     */
    private void waitForCall(final String m, final String a, final int count) throws Exception {
        waitUntil(count + " " + m + "/" + a, 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return backendCalls(m, a).size() == count;
            }
        });
    }

    @Test
    public void addressesAreListedDeletedEditedAndAddedWithAutocomplete() throws Exception {
        loggedIn();
        openOthers();
        app.click(R.id.others_address);
        ListView list = addressRows(2);
        assertEquals("Dorm", text(row(list, 0), R.id.adapter_address_title));

        // The first delete is cancelled with the negative button, so two rows must remain. Only
        // the second, confirmed delete should shrink the list to one row.
        row(list, 1).findViewById(R.id.adapter_address_del).performClick();
        app.run(100);
        assertEquals("Delete this address?", dialogMessage());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        row(list, 1).findViewById(R.id.adapter_address_del).performClick();
        app.run(100);
        pressDialogOk();
        list = addressRows(1);

        // The remaining row is a dorm address whose form comes prefilled with "Unit 2". Adding
        // room 401 must show as detail "Unit 2 401", the two parts joined by a space.
        row(list, 0).findViewById(R.id.adapter_address_edit).performClick();
        AddDormAddressActivity dorm = app.runUntil(AddDormAddressActivity.class, 2000);
        assertEquals("Unit 2", text(dorm, R.id.add_dorm_address_detail));
        app.type(R.id.add_dorm_address_room, "401");
        app.click(R.id.add_dorm_address_done);
        waitForRowText(0, R.id.adapter_address_detail, "Unit 2 401");

        app.click(R.id.address_list_add);
        app.runUntil(AddAddressActivity.class, 2000);
        // An empty form is refused with the title prompt before any other field is checked.
        app.click(R.id.add_address_done);
        waitForToast("Please input the title");
        app.type(R.id.add_address_title, "Library job");
        app.type(R.id.add_address_name, "Sam Lee");
        app.type(R.id.add_address_tel, "5105550123");
        app.click(R.id.add_address_detail_layout);
        app.runUntil(InputAddressDetailActivity.class, 2000);
        app.type(R.id.input_address_detail_input, "hearst");
        // Typing "hearst" must produce two predictions. Picking the second returns to the add form
        // with the full address filled in.
        ListView predictions = waitForRows(R.id.input_address_detail_list, 2);
        predictions.performItemClick(null, 1, 1);
        AddAddressActivity add = app.runUntil(AddAddressActivity.class, 2000);
        assertEquals("1 Hearst Memorial Mining Bldg, Berkeley, CA, United States", text(add, R.id.add_address_detail));
        app.type(R.id.add_address_zip, "94720");
        app.click(R.id.add_address_done);
        // The new address is expected as the second row after the dorm one.
        list = addressRows(2);
        waitForRowText(1, R.id.adapter_address_title, "Library job");

        row(list, 1).findViewById(R.id.adapter_address_edit).performClick();
        app.runUntil(AddAddressActivity.class, 2000);
        assertEquals("94720", text(app.current(), R.id.add_address_zip));
        app.type(R.id.add_address_title, "Library");
        app.click(R.id.add_address_done);
        waitForRowText(1, R.id.adapter_address_title, "Library");

        // edits counts the edit_address calls so far. The last one's id is reused, so the
        // hand-built Address points at the address just renamed to "Library".
        int edits = backendCalls("Address", "edit_address").size();
        Address library = new Address();
        library.id = backendCalls("Address", "edit_address").get(edits - 1).get("id");
        library.name = "Library";
        library.contact_name = "Sam Lee";
        library.contact_tel = "5105550123";
        library.address = "1 Hearst Memorial Mining Bldg, Berkeley, CA, United States";
        // The edit screen opened directly with an Address extra that has no email. The first
        // submit must ask for the email, and the next must add one call at index edits, the first
        // new one, carrying it.
        EditAddressActivity edit = app.open(EditAddressActivity.class, new Intent().putExtra("address", library));
        assertEquals(library.address, text(edit, R.id.add_address_detail));
        app.click(R.id.add_address_done);
        waitForToast("Please input the email");
        app.type(R.id.add_address_email, "sam.lee@example.edu");
        app.click(R.id.add_address_done);
        waitForCall("Address", "edit_address", edits + 1);
        assertEquals("sam.lee@example.edu", backendCalls("Address", "edit_address").get(edits).get("email"));
    }

    @Test
    public void languageScreenMarksTheStoredLanguageAndStoresANewOne() throws Exception {
        // Check marks are listed in language order. The assertion expects mark i to be visible
        // exactly when i == language - 1, so the constants are assumed to run consecutively from
        // LANGUAGE_EN.
        int[] checks = {R.id.language_setting_en_check, R.id.language_setting_ch_check, R.id.language_setting_jp_check,
                R.id.language_setting_tw_check, R.id.language_setting_ko_check, R.id.language_setting_tai_check};
        openOthers();
        for (int language = Settings.LANGUAGE_EN; language <= Settings.LANGUAGE_TAI; language++) {
            // The language is stored before each opening so the screen shows that mark. Choosing
            // Korean then returns to the menu and must store LANGUAGE_KO, which the next pass
            // overwrites.
            Settings.setLanguage(context, language);
            app.click(R.id.others_language);
            LanguageSettingActivity screen = app.runUntil(LanguageSettingActivity.class, 2000);
            for (int i = 0; i < checks.length; i++) {
                assertEquals("mark " + i + " with language " + language, i == language - 1 ? View.VISIBLE : View.GONE,
                        screen.findViewById(checks[i]).getVisibility());
            }
            app.click(R.id.language_setting_ko);
            app.runUntil(OthersActivity.class, 2000);
            assertEquals(Settings.LANGUAGE_KO, Settings.getLanguage(context));
        }
    }

    @Test
    public void accountFormsCheckTheirFieldsAndReachTheServer() throws Exception {
        loggedIn();
        openOthers();
        app.click(R.id.others_feedback);
        app.runUntil(FeedbackActivity.class, 2000);
        app.type(R.id.feedback_input, "More vegetarian dishes please");
        app.click(R.id.feedback_submit);
        // Polls until a showing dialog titled "Thank you!" appears; its OK button returns to the
        // menu.
        waitUntil("the thank-you dialog", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return latestDialog() != null && latestDialog().isShowing()
                        && "Thank you!".equals(String.valueOf(((ShadowAlertDialog) shadowOf(latestDialog())).getTitle()));
            }
        });
        pressDialogOk();
        app.runUntil(OthersActivity.class, 2000);

        app.click(R.id.others_email);
        app.runUntil(ChangeEmailActivity.class, 2000);
        // An empty email is refused with a toast. A valid one returns to the menu after the first
        // change_email call carries it.
        app.click(R.id.email_btn_ok);
        waitForToast("Please input new email address");
        app.type(R.id.email_input, "sam.lee@example.edu");
        app.click(R.id.email_btn_ok);
        app.runUntil(OthersActivity.class, 8000);
        assertEquals("sam.lee@example.edu", backendCalls("User", "change_email").get(0).get("email"));

        app.click(R.id.others_password);
        app.runUntil(ChangePwActivity.class, 2000);
        // Submitting with no fields asks for the old password first; with both filled the screen
        // closes back to the menu.
        app.click(R.id.person_changepw_btn_ok);
        waitForToast("Please input the original password");
        app.type(R.id.person_pw_old, "old-secret");
        app.type(R.id.person_pw_new, "new-secret");
        app.click(R.id.person_changepw_btn_ok);
        app.runUntil(OthersActivity.class, 8000);

        app.click(R.id.others_tel);
        app.runUntil(ChangeTelActivity.class, 2000);
        // Without a country code no code is requested. With "1" and a number, exactly one get_code
        // call must follow.
        app.click(R.id.change_tel_code_btn);
        waitForToast("Please input the country code");
        app.type(R.id.change_tel_input_country_code, "1");
        app.type(R.id.change_tel_input, "5105559876");
        app.click(R.id.change_tel_code_btn);
        waitForCall("User", "get_code", 1);
        app.click(R.id.change_tel_submit);
        // The submit order is: no code gives a prompt, "1234" gives the wrong-code toast, "9876"
        // is accepted. Both typed codes reach the server, hence two change_tel calls.
        waitForToast("Please input the verification code");
        app.type(R.id.change_tel_code_input, "1234");
        app.click(R.id.change_tel_submit);
        waitForToast("Wrong verification code");
        app.type(R.id.change_tel_code_input, "9876");
        app.click(R.id.change_tel_submit);
        waitForCall("User", "change_tel", 2);
        app.run(500);
        // No new toast follows the accepted code. The second call's tel is "+" plus country code
        // plus number: "+1" + "5105559876".
        assertEquals("Wrong verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("+15105559876", backendCalls("User", "change_tel").get(1).get("tel"));
    }

    @Test
    public void legalAboutAndLogOut() throws Exception {
        loggedIn();
        // A card is cached first so the logout can be shown to empty the card list.
        CardCache.addCard(context, new LocalCard());
        openOthers();
        app.click(R.id.others_legal);
        // The legal and about screens share the about_top_title view and differ only in its text.
        assertEquals("Legal Information", text(app.runUntil(LegalInfoActivity.class, 2000), R.id.about_top_title));
        back();
        app.click(R.id.others_about);
        assertEquals("About", text(app.runUntil(AboutActivity.class, 2000), R.id.about_top_title));
        back();

        app.click(R.id.others_logout);
        app.runUntil(RestListActivity.class, 2000);
        assertFalse(UserCache.isLoggedIn(context));
        assertTrue(CardCache.getCardList(context).isEmpty());
        waitForCall("User", "quit", 1);
        // Logout returns to the list, clears login and cards, and sends quit with the token that
        // loggedIn stored.
        assertEquals(KNOWN_USER_TOKEN, backendCalls("User", "quit").get(0).get("token"));
    }

    @Test
    public void registrationAndPasswordResetOpenedWithAPhoneNumber() throws Exception {
        campusChosen();
        // The phone number comes only from the intent extra and must appear unchanged as tel in
        // the register call.
        app.open(RegActivity.class, new Intent().putExtra("tel", "+15105550777"));
        app.click(R.id.reg_submit);
        waitForToast("Please input your email");
        app.type(R.id.reg_mail, "new@example.edu");
        app.type(R.id.reg_pw, "secret12");
        app.click(R.id.reg_submit);
        app.runUntil(RestListActivity.class, 8000);
        assertTrue(UserCache.isLoggedIn(context));
        Map<String, String> sent = backendCalls("User", "register").get(0);
        assertEquals("+15105550777", sent.get("tel"));
        // _via records the transport the request used; the password must travel in an https POST
        // body.
        assertEquals("the password in an https body", "https POST", sent.get("_via"));

        app.open(FindPwActivity.class, new Intent().putExtra("tel", "+15105550777"));
        // "short" has 5 characters, below the 6-20 range, so it is refused. "longer-secret" has 13
        // and leads to one reset_pwd call.
        app.type(R.id.find_pw_input, "short");
        app.click(R.id.find_pw_ok);
        waitForToast("Please create a password(6-20)");
        app.type(R.id.find_pw_input, "longer-secret");
        app.click(R.id.find_pw_ok);
        app.runUntil(RestListActivity.class, 8000);
        assertEquals(1, backendCalls("User", "reset_pwd").size());
    }

    @Test
    public void testScreenPostsOverHttpsAndSettingsKeepTheLanguage() throws Exception {
        TestActivity test = app.open(TestActivity.class, new Intent());
        ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0).performClick();
        waitUntil("the HTTPS reply", 8000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String latest = ShadowToast.getTextOfLatestToast();
                return latest != null && latest.contains("secure connection ok") && latest.contains("\"token\":\"123\"");
            }
        });

        Settings.setLanguage(context, Settings.LANGUAGE_CH);
        app.open(SettingActivity.class, new Intent());
        // Saving settings must keep the language stored beforehand.
        app.click(R.id.setting_save);
        assertEquals(Settings.LANGUAGE_CH, Settings.getLanguage(context));

        loggedIn();
        // Called directly with a push value of "0", which must arrive as the push parameter of
        // upload_settings.
        UserInterface.uploadSettings("0", context, new AsyncHttpResponseHandler());
        waitForCall("User", "upload_settings", 1);
        assertEquals("0", backendCalls("User", "upload_settings").get(0).get("push"));
    }
}
