package com.mivaro.phonesecurity.findPhone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.phonesecurity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPhoneHelpTest {

    @Test
    public void helpPageListsTheCommandsAndItsBackupLinkOpensTheBackupCommands() {
        FindPhoneHelpActivity help = Robolectric.setupActivity(FindPhoneHelpActivity.class);
        assertEquals(5, ((ListView) help.findViewById(R.id.listview2)).getAdapter().getCount());

        TextView info = (TextView) help.findViewById(R.id.findphone_info);
        ClickableSpan[] backup = ((Spanned) info.getText()).getSpans(28, 34, BackupLinkSpan.class);
        backup[0].onClick(info);
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(BackupActivity.class.getName(), next.getComponent().getClassName());

        BackupActivity page = Robolectric.buildActivity(BackupActivity.class, next).setup().get();
        assertEquals(5, ((ListView) page.findViewById(R.id.backup_listview)).getAdapter().getCount());
    }
}
