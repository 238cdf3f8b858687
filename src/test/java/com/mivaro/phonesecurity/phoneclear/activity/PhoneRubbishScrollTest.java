package com.mivaro.phonesecurity.phoneclear.activity;

import static com.mivaro.phonesecurity.phoneclear.activity.APPAutostartActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.phoneclear.controller.CacheInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhoneRubbishScrollTest {

	@Rule
	public TemporaryFolder sdcard = new TemporaryFolder();

	static File file(File dir, String path, int size) throws Exception {
		File f = new File(dir, path);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	private PhoneRubbishScroll open() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(PhoneRubbishScroll.class).setup().get();
	}

	private static Object page(PhoneRubbishScroll activity, int index) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + index);
	}

	@Test
	public void rubbishIsFoundListedAndRemovedAndOtherFilesStay() throws Exception {
		File log = file(sdcard.getRoot(), "app/debug.log", 300);
		File temp = file(sdcard.getRoot(), "cache/tmp/part.bin", 100);
		File empty = new File(sdcard.getRoot(), "empty");
		empty.mkdirs();
		File keep = file(sdcard.getRoot(), "keep.txt", 50);

		PhoneRubbishScroll activity = open();
		RubbishFragment rubbish = (RubbishFragment) page(activity, 1);
		waitFor(() -> rubbish.scanFinished);
		// the page scans the fixed /mnt/sdcard, which this host lacks: scan the test's card instead
		rubbish.scanner = new ScanRubbishTask(rubbish, activity, new String[] { sdcard.getRoot().getPath() }, rubbish.handler);
		rubbish.scanner.execute();
		waitFor(() -> ((RubbishItem) rubbish.items.get(2)).count == 1);

		assertEquals(1, ((RubbishItem) rubbish.items.get(0)).count);
		assertEquals(100, ((RubbishItem) rubbish.items.get(0)).totalSize);
		assertEquals(0, ((RubbishItem) rubbish.items.get(1)).count);
		assertEquals(1, ((RubbishItem) rubbish.items.get(3)).count);
		// the empty folder counts, but adds no size
		assertEquals(activity.getString(R.string.all_rubbish_info, 3, "400.00B"), rubbish.infoText.getText().toString());

		rubbish.clearButton.performClick();
		waitFor(() -> ((RubbishItem) rubbish.items.get(0)).count == 0);
		assertFalse(log.exists());
		assertFalse(temp.exists());
		assertFalse(empty.exists());
		assertTrue(keep.exists());
		assertEquals(activity.getString(R.string.no_rubbish), rubbish.infoText.getText().toString());
	}

	@Test
	public void appCachesAboveTwelveKilobytesAreListedWithTheirSizes() throws Exception {
		addApp("com.example.big", 40 * 1024);
		addApp("com.example.small", 12 * 1024);

		PhoneRubbishScroll activity = open();
		APPCacheFragment caches = (APPCacheFragment) page(activity, 0);
		waitFor(() -> caches.clearDone);

		assertEquals(1, caches.cacheItems.size());
		CacheInfo big = (CacheInfo) caches.cacheItems.get(0);
		assertEquals("com.example.big", big.getPackageName());
		assertEquals(activity.getString(R.string.all_cache_info, 1, "40.00KB"), caches.infoText.getText().toString());
		// a cleared entry (-1) leaves the count and size that go back to the hub
		big.reset();
		caches.returnResult();
		assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("count", -1));
		assertEquals("0.00B", shadowOf(activity).getResultIntent().getStringExtra("size"));
	}

	/** The host clears no app cache: each request completes at once. */
	@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
	public static class ShadowCacheClear extends ShadowApplicationPackageManager {
		@Implementation
		protected void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
			try {
				observer.onRemoveCompleted(packageName, true);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	@Config(shadows = ShadowCacheClear.class)
	public void withTheSystemUidARowTappedTwiceIsClearedOnce() throws Exception {
		addApp("com.example.big", 40 * 1024);
		String self = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(self).sharedUserId = "android.uid.system";
		PhoneRubbishScroll activity = open();
		APPCacheFragment caches = (APPCacheFragment) page(activity, 0);
		waitFor(() -> caches.clearDone);

		View clear = caches.adapter.getView(0, null, null).findViewById(R.id.item_right_layout);
		clear.performClick();
		clear.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.clear_cache_info, "40.00KB"), ShadowToast.getTextOfLatestToast());
		assertEquals(-1L, ((CacheInfo) caches.cacheItems.get(0)).getSize());
	}

	private static void addApp(String packageName, long cacheSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheSize;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
	}
}
