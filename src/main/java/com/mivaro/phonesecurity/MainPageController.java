/*
 * Drives the app's main screen. The constructor builds one CardItem per id in MODULE_IDS, finds
 * the header views, wires the clear button, inflates two pages for the ViewPager, and calls
 * bindModules to give each card a handler and a container view. startUpdates and stopUpdates start
 * and pause the cards and the memory refresh loop run by MainHandler; release stops and hides the
 * cards. A clear passes from ClearButtonListener to the handler, to a ClearThread and back, and
 * all of them share clearThread, clearController and the two right-hand text views.
 */
package com.mivaro.phonesecurity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.phonesecurity.card.CardItem;
import com.mivaro.phonesecurity.settings.BestSettingsCardHandler;
import com.mivaro.phonesecurity.settings.DataUsageCardHandler;
import com.mivaro.phonesecurity.settings.FirewallCardHandler;
import com.mivaro.phonesecurity.settings.PermissionCardHandler;
import com.mivaro.phonesecurity.settings.PhoneClearCardHandler;
import com.mivaro.phonesecurity.settings.PrivacySetting;
import com.mivaro.phonesecurity.settings.SafeProtectSetting;
import com.mivaro.phonesecurity.customui.CircleProgress;
import com.mivaro.phonesecurity.findPhone.FindPhoneActivity;
import com.mivaro.phonesecurity.firewall.FireWallTab;
import com.mivaro.phonesecurity.permission.activity.PermissionListActivity;
import com.mivaro.phonesecurity.phoneclear.activity.PhoneClearActivity;
import com.mivaro.phonesecurity.phoneclear.controller.ClearController;
import com.mivaro.phonesecurity.powerctrl.PowerControlActivity;
import com.mivaro.phonesecurity.privacy.contacts.PrivacyContactsTab;

import java.util.ArrayList;

public final class MainPageController implements View.OnClickListener {

    /**
     * Package-private so MainHandler and the listeners can reach it as a context.
     */
    EntryActivity activity;
    private PhonesecurityApp app;
    /**
     * The order here sets the order of the modules list, and so the order in which cards are
     * bound, attached and refreshed; id 3 has a case in the constructor but is not listed, so no
     * card of that type is built.
     */
    private static final int[] MODULE_IDS = {1, 2, 4, 5, 6, 7};
    /**
     * Raw list holding CardItem objects, in the same order as MODULE_IDS.
     */
    private ArrayList modules;
    private ViewPager pager;
    /**
     * Views served by ModulePagerAdapter; a page's index in this list is its pager position.
     */
    ArrayList pages;

    /**
     * Card container views, found inside the two inflated pages; only settingView comes from the
     * activity layout.
     */
    private View settingView;
    private View safeView;
    private View permissionView;
    private View dataUsageView;
    private View privacyView;
    private View firewallView;
    private View phoneClearView;

    /**
     * 手机加速部分UI variable
     */
    CircleProgress cpuProgress;
    /**
     * Written by both startUpdates and MainHandler, so the last writer on the handler's thread
     * decides what is shown.
     */
    TextView rightFirstText;
    TextView rightSecondText;
    private Button clearButton;
    private static float scale = 1.0f;
    /**
     * Shared by ClearThread, which runs the clear in the background, and MainHandler, which reads
     * its results and adds to its cache list.
     */
    ClearController clearController;

    /**
     * Page indicator images, switched by PageChangeListener.
     */
    ImageView leftImage;
    ImageView rightImage;

    /**
     * 手机加速部分
     */

    static final int MSG_REFRESH = 0;
    /**
     * These values must stay distinct from one another and from 300, which MainHandler uses for
     * CacheInfo messages.
     */
    static final int MSG_START_CLEAR = 1;
    static final int MSG_CLEAR_DONE = 2;

    /**
     * runing thread
     */
    Thread clearThread;

    /**
     * MainHandler, for MSG_REFRESH, MSG_START_CLEAR and MSG_CLEAR_DONE.
     */
    Handler handler;

    /**
     * Assumes the activity already shows a layout with these ids, since clearButton and
     * settingView are used as soon as they are found.
     */
    public MainPageController(PhonesecurityApp app, EntryActivity context) {
        this.pages = new ArrayList();
        // The handler is created before the ClearController so that setHandler below receives a
        // non-null handler.
        handler = new MainHandler(this);
        this.activity = context;
        this.app = app;

        clearController = new ClearController(context);
        clearController.setHandler(handler);

        int[] moduleIds = MODULE_IDS;
        int count = moduleIds.length;
        CardItem item;
        modules = new ArrayList();
        for (int i = 0; i < count; i++) {
            final int module = moduleIds[i];
            switch (module) {
                case 1:
                    item = new CardItem(module,
                            context.getString(R.string.suningfangdao),
                            FindPhoneActivity.class);
                    break;
                case 2:
                    item = new CardItem(module,
                            context.getString(R.string.data_usage),
                            null);
                    break;
                case 4:
                    item = new CardItem(module,
                            context.getString(R.string.permission_manager),
                            PermissionListActivity.class);
                    break;
                case 5:
                    item = new CardItem(module,
                            context.getString(R.string.privacy_space),
                            PrivacyContactsTab.class);
                    break;
                case 6:
                    item = new CardItem(module,
                            context.getString(R.string.app_firewall),
                            FireWallTab.class);
                    break;
                case 3:
                    item = new CardItem(module,
                            context.getString(R.string.power_control),
                            PowerControlActivity.class);
                    break;
                case 7:
                    item = new CardItem(module,
                            context.getString(R.string.one_key_clear),
                            PhoneClearActivity.class);
                    break;
                // Any id without a case throws, so an id added to MODULE_IDS also needs a case
                // here and in bindModules.
                default:
                    throw new IllegalStateException("unsupported module type: " + module);
            }
            modules.add(item);
        }

        leftImage = (ImageView) activity.findViewById(R.id.leftimage);
        rightImage = (ImageView) activity.findViewById(R.id.rightimage);
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        cpuProgress = (CircleProgress) activity.findViewById(R.id.cpu_usage_anim);
        rightFirstText = (TextView) activity.findViewById(R.id.right_first_text);
        rightSecondText = (TextView) activity.findViewById(R.id.right_second_text);
        clearButton = (Button) activity.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new ClearButtonListener(this));

        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated without a parent; ModulePagerAdapter adds each page to the pager when it is
        // instantiated.
        View pageFirst = inflater.inflate(R.layout.activity_main_page_one, null);
        safeView = pageFirst.findViewById(R.id.safe);
        privacyView = pageFirst.findViewById(R.id.privacy);
        firewallView = pageFirst.findViewById(R.id.firewall);

        View pageSecond = inflater.inflate(R.layout.activity_main_page_two, null);
        permissionView = pageSecond.findViewById(R.id.permission);
        dataUsageView = pageSecond.findViewById(R.id.datausage);
        phoneClearView = pageSecond.findViewById(R.id.phoneclear);

        // pageFirst goes in first and becomes position 0, which PageChangeListener treats as the
        // left page.
        this.pages.add(pageFirst);
        this.pages.add(pageSecond);

        ModulePagerAdapter adapter = new ModulePagerAdapter(this);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        settingView = activity.findViewById(R.id.setting);
        // This controller handles the click itself and reacts only to the setting id.
        settingView.setOnClickListener(this);

        // Runs last because it binds cards to the page views found above.
        bindModules();
    }

    /**
     * Each card is shown, given a handler for its type if getHandler returns null, and then bound
     * to its container view. Handler construction is skipped for any card whose getHandler is
     * already non-null.
     */
    private void bindModules() {
        ArrayList modules = this.modules;
        for (int i = 0; i < modules.size(); i++) {
            CardItem item = (CardItem) modules.get(i);
            item.show();
            if (item.getHandler() == null) {
                switch (item.type) {
                    case 1:
                        new SafeProtectSetting(item);
                        break;
                    case 2:
                        new DataUsageCardHandler(item);
                        break;
                    case 3:
                        new BestSettingsCardHandler(item);
                        break;
                    case 4:
                        new PermissionCardHandler(item);
                        break;
                    case 5:
                        new PrivacySetting(item);
                        break;
                    case 6:
                        new FirewallCardHandler(item);
                        break;
                    case 7:
                        new PhoneClearCardHandler(item);
                        break;
                }
            }

            // Type 3 has a handler case but no view case here, so a card of that type would stay
            // unbound.
            switch (item.type) {
                case 1:
                    item.bindView(this.safeView);
                    break;
                case 2:
                    item.bindView(this.dataUsageView);
                    break;
                case 4:
                    item.bindView(this.permissionView);
                    break;
                case 5:
                    item.bindView(this.privacyView);
                    break;
                case 6:
                    item.bindView(this.firewallView);
                    break;
                case 7:
                    item.bindView(this.phoneClearView);
                    break;
            }
        }
    }

    /**
     * The texts are reset to cleared_today first; the first MSG_REFRESH replaces them when the day
     * count is above zero. Cards that are not started get onAttach before their refresh, and every
     * card is refreshed.
     */
    public final void startUpdates() {
        final ArrayList modules = this.modules;
        rightFirstText.setText(R.string.cleared_today);
        rightSecondText.setText(R.string.phone_clear_normal_prompt2);
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            final CardItem item = (CardItem) modules.get(i);
            if (!item.isStarted()) {
                item.onAttach(activity);
            }
            item.refresh();
        }
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * The pending refresh is removed first. A clear that is already running still posts
     * MSG_CLEAR_DONE, and that message sends MSG_REFRESH again.
     */
    public final void stopUpdates() {
        handler.removeMessages(MSG_REFRESH);
        final ArrayList modules = this.modules;
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            final CardItem item = (CardItem) modules.get(i);
            if (item.isStarted()) {
                item.stop();
            }
        }
    }

    /**
     * Stops only the cards that are started, but hides every card.
     */
    public final void release() {
        final ArrayList modules = this.modules;
        int size = modules.size();
        for (int i = 0; i < size; i++) {
            final CardItem item = (CardItem) modules.get(i);
            if (item.isStarted()) {
                item.stop();
            }
            item.hide();
        }
    }

    /**
     * Opens PhonesecuritySetting only for the setting view; clicks from any other id do nothing.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.setting) {
            Intent intent = new Intent(activity, PhonesecuritySetting.class);
            activity.startActivity(intent);
        }
    }
}
