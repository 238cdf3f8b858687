/*
 * Preference screen for SIM-change monitoring, with a list of white-listed SIM cards. onCreate
 * loads the switch state from the "monitor_sim" setting and reads the device's subscriber id.
 * onCreateView queries the white IMSI provider and binds the rows through WhiteSimAdapter under a
 * header row that cannot be clicked. The package-private fields are shared state for the listener
 * classes, which build and dismiss the delete, edit and close dialogs, change the selected row and
 * swap the adapter's cursor after each change.
 */
package com.mivaro.phonesecurity.findPhone;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.assistantserver.safeservice.SafeSettingsDao;
import com.mivaro.phonesecurity.R;
import com.mivaro.preference.SNTwoStatePreference;
import com.mivaro.preference.SlidingButtonPreference;

/**
 * 更换SIM卡设置界面 Fragment
 */
public final class SimCardSettingsFragment extends PreferenceFragment {
	/**
	 * Content URI of the white IMSI table. The delete, edit and switch listeners all query it.
	 */
	public static final Uri whiteImsiUri = Uri
			.parse("content://com.mivaro.assistantserver.provider/white_imsi");
	/**
	 * Set in onCreateView, so the listeners check it for null before refreshing.
	 */
	WhiteSimAdapter simAdapter;
	Dialog deleteDialog;
	Dialog simlockCloseDialog;
	Dialog editDialog;
	EditText phoneNumberEdit;

	/**
	 * IMSI of the card now in the device, read in onCreate. It may be null or empty, and every
	 * query checks it with TextUtils.isEmpty.
	 */
	String subscriberId;
	ListView simListView;
	private Preference.OnPreferenceChangeListener simlockChangeListener = new SimlockSwitchListener(this);
	SlidingButtonPreference simlockSwitch;
	
	private TelephonyManager telephonyManager;
	// 列表查询字段
	String[] projection = { "_id", "imsi", "phone_num", "sp_name" };
	// 编辑状态下保存当前id
	long selectedId = 0;

	/**
	 * 
	 * @param subscriberId
	 * 
	 * @return String 运营商名称
	 */
	protected String getOperatorName(String subscriberId) {
		// Maps an IMSI to a display name by prefix. For example, "46001..." gives the
		// R.string.liantong text, an unlisted prefix starting with "460" gives "China", any other
		// value gives "unknown", and null gives null.
		String operator = null;
		if (subscriberId != null) {
			if (subscriberId.startsWith("46000")
					|| subscriberId.startsWith("46002")
					|| subscriberId.startsWith("46007")) { // 中国移动
				operator = getActivity().getResources().getString(R.string.yidong);
			} else if (subscriberId.startsWith("46001")) { // 中国联通
				operator = getActivity().getResources().getString(R.string.liantong);
			} else if (subscriberId.startsWith("46003")) { // 中国电信
				operator = getActivity().getResources().getString(R.string.dianxin);
			} else if (subscriberId.startsWith("460")) {
				operator = "China";
			} else {
				operator = "unknown";
			}
		}
		return operator;
	}

	/**
	 * addPreferencesFromResource must run before findPreference can return the switch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.change_sim_setting);
		// The switch is on only when the stored value is exactly "true"; a missing value leaves it
		// off.
		String value = SettingsDb.getSetting(getActivity().getContentResolver(),
				"monitor_sim");
		simlockSwitch = (SlidingButtonPreference) findPreference(
				"change_simlock_switch");
		((SNTwoStatePreference) simlockSwitch).setChecked("true".equals(value));
		simlockSwitch.setOnPreferenceChangeListener(simlockChangeListener);
		Preference sim_pref = findPreference("simlock_info");
		
		// The info preference is display only: it cannot be selected and has no widget.
		if(sim_pref!=null){
			sim_pref.setSelectable(false);
			sim_pref.setWidgetLayoutResource(0);
		}
		telephonyManager = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		// Read once here and reused by the adapter and the listeners. It can be null, for example
		// when there is no SIM.
		subscriberId = telephonyManager.getSubscriberId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_changesimcard,
				container, false);
		simListView = (ListView) rootView.findViewById(R.id.siminfo_list);
		View emptyView = rootView.findViewById(android.R.id.empty);
		// 读取白名单
		if (simlockSwitch.isChecked())
			SafeSettingsDao.saveSimInfoFromDevice(getActivity());
		// When monitoring is on, the device's SIM info is saved to the white list first, so the
		// query below includes the current card.
		ContentResolver resolver = getActivity().getContentResolver();
		// Used as the sort order. It ranks the current card's row first if the provider applies it
		// as an ORDER BY.
		String selection = TextUtils.isEmpty(subscriberId) ? null : "imsi='"
				+ subscriberId + "' DESC";
		Cursor cursor = resolver.query(whiteImsiUri, projection, null, null,
				selection);
		// Maps sp_name and imsi to the row views, although bindView sets the texts itself.
		simAdapter = new WhiteSimAdapter(this, getActivity(), cursor,
				new String[] { "sp_name",
						"imsi" }, new int[] {
						R.id.textname, R.id.textimei });
		// The header reuses the row layout as column titles and hides its delete button.
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.listitem_white_simcard, null);
		TextView tvSpn = (TextView) header.findViewById(R.id.textname);
		TextView tvImsi = (TextView) header.findViewById(R.id.textNum);
		ImageButton delBtn = (ImageButton) header.findViewById(R.id.delete);
		delBtn.setVisibility(View.INVISIBLE);
		tvSpn.setText(R.string.findphone_simcard_sp);
		tvImsi.setText(R.string.findphone_simcard_imsi);
		// Added before setAdapter and not selectable. Every data row therefore sits one position
		// below its cursor row, and SimItemClickListener subtracts one to match.
		simListView.addHeaderView(header, null, false);
		simListView.setAdapter(simAdapter);

		simListView.setOnItemClickListener(new SimItemClickListener(this));
		return rootView;
	}

}
