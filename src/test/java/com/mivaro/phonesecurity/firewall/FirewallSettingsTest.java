package com.mivaro.phonesecurity.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TabHost;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SimCardManager;
import com.mivaro.preference.SNTwoStatePreference;

import com.mivaro.phonesecurity.privacy.ImplicitServiceIntents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class FirewallSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Test
    public void switchesAndModesAreStoredAndStartTheService() {
        FireWallTab tab = FireWallTabTest.open(null);
        ((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        BlockSettingsReader settings = (BlockSettingsReader) tab.getFragmentManager().findFragmentByTag("setting");
        while (shadowOf(app).getNextStartedService() != null) {
        }
        ((SNTwoStatePreference) settings.findPreference("inblock_call_on")).callChangeListener(Boolean.TRUE);
        assertEquals("true", BlockSettingsReader.getSetting(resolver, "inblock_call_on"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.mivaro.phonesecurity.firewall.action.START", started.getAction());
        assertEquals("com.mivaro.phonesecurity.service.FireWallService",
                app.getPackageManager().resolveService(started, 0).serviceInfo.name);

        ListPreference mode = (ListPreference) settings.findPreference("in_block_call_list");
        mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "in_call_whitelist");
        assertEquals("in_call_whitelist", BlockSettingsReader.getSetting(resolver, "in_block_call_list"));
        assertEquals(app.getString(R.string.block_has_opend), settings.findPreference("inblock_call_on").getSummary());
    }

    @Test
    public void simChoiceOfTheDialogIsStored() {
        // the per-SIM choices are offered on a dual-SIM phone only
        SimCardManager.simMode = 3;
        FireWallTab tab = FireWallTabTest.open(null);
        ((TabHost) tab.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        BlockSettingsReader settings = (BlockSettingsReader) tab.getFragmentManager().findFragmentByTag("setting");
        ((SNTwoStatePreference) settings.findPreference("inblock_sms_on")).callChangeListener(Boolean.TRUE);
        settings.findPreference("sms_block_sim_select").performClick(settings.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false", BlockSettingsReader.getSetting(resolver, "in_sms_reject_sim1"));
        assertEquals("true", BlockSettingsReader.getSetting(resolver, "in_sms_reject_sim2"));
        SimCardManager.simMode = 0;
    }

    @Test
    public void keywordsAreAddedListedDeletedAndTheirModeChosen() {
        FireWallSettingKeywords keywords = Robolectric.buildActivity(FireWallSettingKeywords.class).setup().get();
        EditTextPreference add = (EditTextPreference) keywords.findPreference("add_keywords");
        for (String word : new String[] { "loan", "prize" }) {
            add.performClick(keywords.getPreferenceScreen());
            keywords.keywordEdit.setText(word);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = (ListView) keywords.findViewById(R.id.keywords_setting_keywordlist);
        List<String> shown = new ArrayList<String>();
        View prizeRow = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.keywords_setting_keyword_show)).getText().toString());
            if ("prize".equals(shown.get(i))) {
                prizeRow = row;
            }
        }
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("loan", "prize")));
        prizeRow.findViewById(R.id.keywords_setting_keyword_delete).performClick();
        Cursor c = resolver.query(KeywordListContract.KEYWORDLIST_URI, null, "string = 'prize'", null, null);
        assertEquals(0, c.getCount());
        c.close();
        c = resolver.query(KeywordListContract.KEYWORDLIST_URI, null, "string = 'loan'", null, null);
        assertEquals(1, c.getCount());
        c.close();

        keywords.findPreference("sms_block_choices").performClick(keywords.getPreferenceScreen());
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_content);
        choices.performItemClick(null, 1, 1);
        assertEquals("reject_all", BlockSettingsReader.getSetting(resolver, "keyword_block_type"));
        assertTrue(FirewallUtils.containsKeyword(app, "cheap loan"));
    }
}
