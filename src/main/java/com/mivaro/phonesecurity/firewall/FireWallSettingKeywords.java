/*
 * Settings screen for SMS keyword blocking. An edit-text preference adds keywords, a list
 * preference picks whether keywords block all senders or only strangers, and a list shows the
 * stored keywords. onResume reloads the mode from the keyword_block_type setting and requeries the
 * keyword list, both through the ContentResolver it keeps in resolver. The shared changeListener
 * handles edits to both preferences.
 */
package com.mivaro.phonesecurity.firewall;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.device.SystemUtils;

/**
 * 关键词拦截设置界面
 */
public class FireWallSettingKeywords extends PreferenceActivity {

	// 查询关键词列表字段
	static final String[] KEYWORD_PROJECTION = { "_id", "string" };
	// 查询拦截类型字段
	static final String[] BLOCK_PROJECTION = { "_id", "name", "value" };
	// 关键词列表
	private ListView listView;
	// 空关键词时显示
	private RelativeLayout emptyView;
	// ContentResolver
	ContentResolver resolver;
	
	// 关键词拦截类型
	private String blockType;
	// 拦截类型选择项
	private CustomListPreference blockTypePreference;
	// 关键词列表Adapter
	KeywordsCursorAdapter adapter;
	// 是否仅拦截陌生人
	boolean blockStrangers = false;
	// 新关键词编辑框
	EditText keywordEdit;
	// 新关键词按钮
	EditTextPreference keywordPreference;
	// 防火墙设置项KEY
	private static final String KEY_ADD_KEYWORDS = "add_keywords";
	private static final String KEY_SMS_BLOCK_CHOICES = "sms_block_choices";

	private Preference.OnPreferenceChangeListener changeListener = new KeywordsPrefChangeListener(
			this);

	/**
	 * AsyncQueryHandler异步查询,反馈关键词列表数据
	 */
	private KeywordsQueryHandler queryHandler;

	/** 关键词输入过滤器 */
	InputFilter keywordFilter = new KeywordInputFilter(this);

	Toast toast;

	static void access$1200() {
	}

	/**
	 * Maps the mode to a stored value and summary: true gives sms_block_strangers with the
	 * no-contact title, false gives sms_block_all with the reject-all title.
	 */
	private void setBlockMode(boolean isBlockStrangers) {
		if (isBlockStrangers) {
			blockTypePreference.setValue("sms_block_strangers");
			blockTypePreference.setSummary(R.string.keywords_mode_rejectnopim_title);
		} else {
			blockTypePreference.setValue("sms_block_all");
			blockTypePreference.setSummary(R.string.keywords_mode_rejectall_title);
		}
	}

	/**
	 * Lets other classes in the package call the private setBlockMode.
	 */
	static void access$1700(FireWallSettingKeywords keywords, boolean isBlockStrangers) {
		keywords.setBlockMode(isBlockStrangers);
	}

	/**
	 * 查询关键词是否存在于表keywordlist
	 * 
	 * @param word
	 * @return
	 */
	protected final boolean hasKeyword(String word) {
		// Matches the whole keyword exactly through a string=? argument, and a null cursor counts
		// as not found. It uses resolver, which is set in onResume, so onResume must run first.
		boolean hasKeyword = false;
		Cursor cursor = resolver.query(KeywordListContract.KEYWORDLIST_URI,
				KEYWORD_PROJECTION, "string=?", new String[] { word }, null);
		if ((cursor != null) && (cursor.getCount() > 0)) {
			hasKeyword = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return hasKeyword;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.firewall_keywords);
		setContentView(R.layout.keywords_setting);
		
		setTitle(R.string.keywords_manager_on_title);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(12);
		}

		/** 添加关键词Preference */
		keywordPreference = (EditTextPreference) findPreference(KEY_ADD_KEYWORDS);
		keywordPreference.setOnPreferenceChangeListener(this.changeListener);
		keywordPreference
				.setOnPreferenceClickListener(new KeywordsDialogClickListener(
						this));
		blockTypePreference = (CustomListPreference) findPreference(KEY_SMS_BLOCK_CHOICES);
		blockTypePreference.setOnPreferenceChangeListener(this.changeListener);
		listView = (ListView) findViewById(R.id.keywords_setting_keywordlist);
		emptyView = (RelativeLayout) findViewById(android.R.id.empty);
		listView.setEmptyView(emptyView);
		// queryHandler is created here but first used in onResume.
		queryHandler = new KeywordsQueryHandler(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isMenuHandled;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			isMenuHandled = true;
			break;
		default:
			isMenuHandled = super.onOptionsItemSelected(item);
		}
		return isMenuHandled;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		this.resolver = getContentResolver();
		/** 获取当前模式 */
		blockType = BlockSettingsReader.readSetting(resolver,
				"keyword_block_type");		
		SystemUtils.logDebug("mkeywordBlockTypeValue :"
				+ blockType);
		/** 是否仅拦截陌生人 */
		this.blockStrangers = this.blockType
				.equals(SettingContract.REJECT_MODES[0]);
		// Strangers-only mode is on only when the stored type equals REJECT_MODES[0]; any other
		// value shows the block-all mode.
		setBlockMode(this.blockStrangers);
		// changeCursor(null) closes the old adapter's cursor before a new cursor and adapter
		// replace it on each resume.
		if (adapter != null) {
			adapter.changeCursor(null);
		}
		Cursor cursor = resolver.query(KeywordListContract.KEYWORDLIST_URI, null, null, null, null);
		adapter = new KeywordsCursorAdapter(this, this, cursor);
		listView.setAdapter(adapter);
		if (adapter != null) {
			adapter.getCount();
		}
		// After the direct query fills the list, token 53 is cancelled and restarted, so
		// KeywordsQueryHandler also receives the keyword list asynchronously.
		queryHandler.cancelOperation(53);
		queryHandler.startQuery(53, null, KeywordListContract.KEYWORDLIST_URI, null, null,
				null, null);
	}

}
