/*
 * Tests the cloud-save bridge end to end against a local folder standing in for the cloud. The
 * folder is set through Standins and the activity is built so the bridge has an application to
 * work with. Each test calls a static SkyboundCloudJNI method, then reads the recorded native
 * callbacks with cloudCalls to check the result that is reported asynchronously.
 */
package com.AlriNia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.AlriNia.engine.NativeCalls;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standins.Standins;

@RunWith(RobolectricTestRunner.class)
public class SkyboundCloudTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File cloud;
	private File local;

	@Before
	public void setUp() throws Exception {
		// The cloud folder must be registered before the activity is built, and Facebook data must
		// be set, or no operation starts (see the last test).
		cloud = tmp.newFolder("cloud");
		Standins.set("cloud.folder", cloud.getPath());
		local = tmp.newFile("save.dat");
		Files.write(local.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		Robolectric.buildActivity(AndroidActivity.class).setup();
		ShadowLooper.idleMainLooper();
		SkyboundCloudJNI.setFacebookData("100004017", "EAAB-standin-token-100004017");
		// Clearing here means the callbacks recorded while the activity started up do not show in
		// any test's first cloudCalls.
		NativeCalls.clear();
	}

	@After
	public void tearDown() {
		Standins.reset();
	}

	private static List<String> cloudCalls() {
		// Idling first runs the posted callbacks, so the list holds every result of the last call.
		// Clearing afterwards makes each call return only what is new since the previous one.
		ShadowLooper.idleMainLooper();
		List<String> calls = new ArrayList<>();
		for (String call : NativeCalls.all())
			if (call.startsWith("SkyboundCloudJNI."))
				calls.add(call);
		NativeCalls.clear();
		return calls;
	}

	@Test
	public void saveKeepsFileOrFailsOnMissingLocalFile() throws Exception {
		assertTrue(SkyboundCloudJNI.saveFileToCloud(local.getPath(), "slot1.sav"));
		assertEquals(Arrays.asList("SkyboundCloudJNI.FileUploaded(true)"), cloudCalls());
		// The upload lands under twda_android/<user id>/1/<cloud name> in the cloud folder, with
		// the bytes unchanged.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 },
				Files.readAllBytes(new File(cloud, "twda_android/100004017/1/slot1.sav").toPath()));
		// The call still returns true for a local file that does not exist; the failure arrives
		// only as FileUploaded(false).
		assertTrue(SkyboundCloudJNI.saveFileToCloud(new File(tmp.getRoot(), "none.dat").getPath(), "slot2.sav"));
		assertEquals(Arrays.asList("SkyboundCloudJNI.FileUploaded(false)"), cloudCalls());
	}

	@Test
	public void listReportsSavedFileOrError() {
		assertTrue(SkyboundCloudJNI.getFilesSaved(local.getPath()));
		assertEquals(Arrays.asList("SkyboundCloudJNI.FoundFile(false, 0, 0, 404)"), cloudCalls());
		SkyboundCloudJNI.saveFileToCloud(local.getPath(), "slot1.sav");
		cloudCalls();
		assertTrue(SkyboundCloudJNI.getFilesSaved(local.getPath()));
		// The 5 matches the five bytes written in setUp.
		assertEquals(Arrays.asList("SkyboundCloudJNI.FoundFile(true, 5, 1, 0)"), cloudCalls());
	}

	@Test
	public void downloadWritesFileOrFailsOnUnknownName() throws Exception {
		SkyboundCloudJNI.saveFileToCloud(local.getPath(), "slot1.sav");
		cloudCalls();
		assertTrue(SkyboundCloudJNI.downloadFileFromCloud(local.getPath(), "slot1.sav"));
		assertEquals(Arrays.asList("SkyboundCloudJNI.FileDownloaded(true)"), cloudCalls());
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 },
				Files.readAllBytes(new File(AndroidActivity.app.getFilesDir(), "slot1.sav").toPath()));
		assertTrue(SkyboundCloudJNI.downloadFileFromCloud(local.getPath(), "other.sav"));
		assertEquals(Arrays.asList("SkyboundCloudJNI.FileDownloaded(false)"), cloudCalls());
	}

	@Test
	public void withoutFacebookDataNothingStarts() {
		SkyboundCloudJNI.setFacebookData("100004017", "");
		assertFalse(SkyboundCloudJNI.getFilesSaved(local.getPath()));
		SkyboundCloudJNI.setFacebookData(null, "EAAB-standin-token-100004017");
		assertFalse(SkyboundCloudJNI.saveFileToCloud(local.getPath(), "slot1.sav"));
		assertFalse(SkyboundCloudJNI.downloadFileFromCloud(local.getPath(), "slot1.sav"));
		// With an empty token or a null user id, each call returns false, posts no callback and
		// writes nothing to the cloud folder.
		assertEquals(Arrays.asList(), cloudCalls());
		assertEquals(0, cloud.list().length);
	}
}
