package com.mivaro.phonesecurity.findPhone;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mivaro.phonesecurity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackupCommandFragment extends PreferenceFragment implements View.OnClickListener {
    private String smsNumber;

    /**
     * 将listview高度设定为内容长度
     *
     * @param listView 要设定高度的listview
     */
    private static void setListHeightToContent(final ListView listView) {
        // 先找到listview的适配器
        final ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {
            int i;
            View listItem;
            int totalHeight = 0;

            // 累加所有适配item的高度
            for (i = 0; i < listAdapter.getCount(); i++) {
                listItem = listAdapter.getView(i, null, listView);

                listItem.measure(0, 0);

                totalHeight += listItem.getMeasuredHeight();
            }

            // 设定listview的高度
            final ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

            listView.setLayoutParams(params);
        }
    }

    @Override
    public final void onClick(final View view) {
        final Uri uri = Uri.parse("smsto:" + smsNumber);
        final Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", getResources().getString(R.string.repaly_meg_backup_command));
        getActivity().startActivity(it);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smsNumber = SettingsDb.getSetting(getActivity().getContentResolver(), "unm");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        ListView backupListview;
        Resources res;
        View view;
        int i;

        view = inflater.inflate(R.layout.dialog_backupcommand, container, false);
        view.findViewById(R.id.send_backup_order_btn).setOnClickListener(this);

        res = getResources();
        backupListview = (ListView) view.findViewById(R.id.backup_listview);
        final String[] arrTop = {res.getString(R.string.fourth_content_1),
                res.getString(R.string.fourth_content_3), res.getString(R.string.fourth_content_5),
                res.getString(R.string.fourth_content_7), res.getString(R.string.fourth_content_9)};

        final String[] arrBottom =
                {res.getString(R.string.fourth_content_2), res.getString(R.string.fourth_content_4),
                        res.getString(R.string.fourth_content_6), res.getString(R.string.fourth_content_8),
                        res.getString(R.string.fourth_content_10)};

        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map;
        for (i = 0; i < arrTop.length; i++) {
            map = new HashMap<String, String>();
            map.put("TITLE", arrTop[i]);
            map.put("SUMMARY", arrBottom[i]);
            list.add(map);
        }

        final SimpleAdapter mSchedule = new SimpleAdapter(
                getActivity(),
                list,
                R.layout.listitem_two_line_findphone2,
                new String[]{"TITLE", "SUMMARY"},
                new int[]{R.id.item_top_tv, R.id.item_bottom_tv});

        backupListview.setAdapter(mSchedule); // 设置listview的源数据

        setListHeightToContent(backupListview);

        backupListview.setFocusable(false);
        backupListview.setEnabled(false);

        return view;
    }
}
