package com.mivaro.phonesecurity.privacy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;


import com.mivaro.phonesecurity.R;
import com.mivaro.phonesecurity.privacy.images.MediaScanReceiver;
import com.mivaro.phonesecurity.privacy.images.PageViewer;
import com.mivaro.phonesecurity.privacy.images.PrivacyImageActivity;
import com.mivaro.phonesecurity.privacy.images.PrivacyMediaScanner;
import com.mivaro.phonesecurity.privacy.images.TouchImageView;
import com.mivaro.phonesecurity.privacy.images.provider.FileColumns;
import com.mivaro.phonesecurity.privacy.images.provider.PrivacyFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImplicitServiceIntents.class)
public class PrivacyImagesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final byte[] photo = "JPEG bytes of a beach photo".getBytes();
    private File original;

    @Before
    public void setUp() throws Exception {
        SystemStores.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        original = new File(Environment.getExternalStorageDirectory(), "DCIM/beach.jpg");
        original.getParentFile().mkdirs();
        Files.write(original.toPath(), photo);
    }

    private File[] hiddenFiles() {
        return new File(PrivacyFileUtils.getPrivacyDir()).listFiles();
    }

    private int indexCount() {
        Cursor c = context.getContentResolver().query(FileColumns.CONTENT_URI, null, null, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void pickedImageIsHiddenThenRestoredFromTheGridByteForByte() throws Exception {
        Uri picked = SystemStores.addImage(original);
        PrivacyImageActivity activity = Robolectric.buildActivity(PrivacyImageActivity.class).setup().get();

        activity.findViewById(R.id.btn_add).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        assertFalse(original.exists());
        assertEquals(1, hiddenFiles().length);
        assertFalse(new String(Files.readAllBytes(hiddenFiles()[0].toPath())).startsWith(new String(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.grid);
        assertEquals(1, grid.getAdapter().getCount());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, grid.getAdapter().getItemId(0));
        activity.findViewById(R.id.btn_restore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(photo, Files.readAllBytes(original.toPath()));
        assertEquals(0, hiddenFiles().length);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void hiddenFileThatIsNotInTheHiddenFormatIsKeptWhenItCannotBeRestored() throws Exception {
        PrivacyFileUtils.importUri(context.getContentResolver(), SystemStores.addImage(original));
        File hidden = hiddenFiles()[0];
        Files.write(hidden.toPath(), photo);
        PrivacyImageActivity activity = Robolectric.buildActivity(PrivacyImageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.grid);

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, grid.getAdapter().getItemId(0));
        activity.findViewById(R.id.btn_restore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(hidden.exists());
        assertArrayEquals(photo, Files.readAllBytes(hidden.toPath()));
        assertEquals(1, indexCount());
    }

    @Test
    public void theIndexUpdatesAndDeletesWithoutASelection() throws Exception {
        Uri row = PrivacyFileUtils.importPath(context.getContentResolver(), original.getPath());
        ContentValues title = new ContentValues();
        title.put("title", "dunes.jpg");
        assertEquals(1, context.getContentResolver().update(FileColumns.CONTENT_URI, title, null, null));
        assertEquals(1, context.getContentResolver().delete(row, null, null));
        assertEquals(0, indexCount());
    }

    @Test
    public void mountedStorageRebuildsTheIndexFromTheHiddenFolder() throws Exception {
        PrivacyFileUtils.importUri(context.getContentResolver(), SystemStores.addImage(original));
        PrivacyFileUtils.clearDatabase(context.getContentResolver());
        // A file without the hidden-image header is not indexed.
        Files.write(new File(PrivacyFileUtils.getPrivacyDir(), "notes").toPath(), "plain text".getBytes());

        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(Environment.getExternalStorageDirectory()));
        assertEquals(MediaScanReceiver.class.getName(),
                context.getPackageManager().queryBroadcastReceivers(mounted, 0).get(0).activityInfo.name);
        new MediaScanReceiver().onReceive(context, mounted);
        Intent scan = shadowOf((android.app.Application) context).getNextStartedService();
        assertEquals("com.mivaro.phonesecurity.SCAN_MEDIA", scan.getAction());
        Robolectric.buildService(PrivacyMediaScanner.class, scan).create().startCommand(0, 1);

        Cursor c = context.getContentResolver().query(FileColumns.CONTENT_URI,
                new String[] {"title", "path_original"}, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("beach.jpg", c.getString(0));
        assertEquals(original.getAbsolutePath(), c.getString(1));
        c.close();
    }

    @Test
    public void viewerSwipesRenamesAndDeletes() throws Exception {
        File second = new File(original.getParentFile(), "dog.png");
        Files.write(second.toPath(), "PNG bytes".getBytes());
        PrivacyFileUtils.importUri(context.getContentResolver(), SystemStores.addImage(original));
        PrivacyFileUtils.importUri(context.getContentResolver(), SystemStores.addImage(second));
        PrivacyImageActivity grid = Robolectric.buildActivity(PrivacyImageActivity.class).setup().get();
        GridView gridView = grid.findViewById(R.id.grid);
        gridView.performItemClick(null, 0, gridView.getAdapter().getItemId(0));
        PageViewer viewer = Robolectric.buildActivity(PageViewer.class,
                shadowOf(grid).getNextStartedActivity()).setup().get();
        TextView title = (TextView) viewer.getActionBar().getCustomView().findViewById(R.id.image_title);
        assertEquals("beach.jpg", title.getText().toString());

        ((ViewPager) viewer.findViewById(R.id.vPager)).setCurrentItem(1);
        assertEquals("dog.png", title.getText().toString());

        viewer.findViewById(R.id.btn_detail).performClick();
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) details.findViewById(R.id.et_name)).setText("my dog");
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("my dog.png", title.getText().toString());

        viewer.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        Cursor c = context.getContentResolver().query(FileColumns.CONTENT_URI, new String[] {"title"}, null, null, null);
        c.moveToFirst();
        assertEquals(1, c.getCount());
        assertEquals("beach.jpg", c.getString(0));
        c.close();
        assertEquals(1, hiddenFiles().length);
    }

    @Test
    public void pinchZoomsTheImageSoThePagerLeavesTheDragToItAndDoubleTapFitsItAgain() {
        TouchImageView page = new TouchImageView(Robolectric.buildActivity(Activity.class).setup().get());
        page.setImageBitmap(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
        page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1000, 1000);
        assertFalse(page.canPanHorizontally(10, 500, 500));

        touch(page, 0, MotionEvent.ACTION_DOWN, 300);
        touch(page, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 700);
        for (int step = 1; step <= 5; step++) {
            touch(page, 10 + step * 20, MotionEvent.ACTION_MOVE, 300 - step * 20, 700 + step * 20);
        }
        touch(page, 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 800);
        touch(page, 210, MotionEvent.ACTION_UP, 200);
        assertTrue(page.canPanHorizontally(10, 500, 500));
        assertTrue(page.canPanHorizontally(-10, 500, 500));

        touch(page, 1000, MotionEvent.ACTION_DOWN, 500);
        touch(page, 1050, MotionEvent.ACTION_UP, 500);
        touch(page, 1150, MotionEvent.ACTION_DOWN, 500);
        touch(page, 1200, MotionEvent.ACTION_UP, 500);
        assertFalse(page.canPanHorizontally(10, 500, 500));
    }

    /** One event with a finger at each x, all at y 500. */
    private static void touch(View view, long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 500;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(0, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
