package com.mivaro.phonesecurity.phoneclear.controller;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileScanTaskTest {

	@Rule
	public TemporaryFolder card = new TemporaryFolder();

	private String file(String path) throws Exception {
		File f = new File(card.getRoot(), path);
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		return f.getPath();
	}

	@Test
	public void whatCountsAsRubbish() throws Exception {
		String log = file("a/B.LOG");
		file("a/log");
		file("a/catalog.txt");
		String temp = file("x/temp/y/z.dat");
		file("x/Temp/kept.dat");
		file("1/2/3/4/5/6/deep.log");
		new File(card.getRoot(), "empty").mkdirs();
		new File(card.getRoot(), ".hidden").mkdirs();

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileScanTask task = new FileScanTask(RuntimeEnvironment.getApplication(), new String[] { card.getRoot().getPath() },
				new Handler(Looper.getMainLooper()));
		assertEquals(true, task.doInBackground());

		assertEquals(1, task.getLogFiles().size());
		assertEquals(log, ((FileEntry) task.getLogFiles().get(0)).path);
		assertEquals(1, task.getTmpFiles().size());
		assertEquals(temp, ((FileEntry) task.getTmpFiles().get(0)).path);
		assertEquals(1, task.getEmptyDirs().size());
		assertEquals(new File(card.getRoot(), "empty").getPath(), task.getEmptyDirs().get(0));
		assertEquals(0, task.getThumbnailFiles().size());
	}

	@Test
	public void aFolderNamedLikeTempIsNotRubbish() throws Exception {
		String temp = file("x/temp/a.dat");
		file("x/temp2/keep.dat");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileScanTask task = new FileScanTask(RuntimeEnvironment.getApplication(),
				new String[] { new File(card.getRoot(), "x/temp").getPath(), new File(card.getRoot(), "x/temp2").getPath() },
				new Handler(Looper.getMainLooper()));
		assertEquals(true, task.doInBackground());

		assertEquals(1, task.getTmpFiles().size());
		assertEquals(temp, ((FileEntry) task.getTmpFiles().get(0)).path);
	}
}
