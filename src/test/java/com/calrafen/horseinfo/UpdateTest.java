package com.calrafen.horseinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.calrafen.horseinfo.activity.HorseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class UpdateTest extends AppTestBase {

	@After
	public void backToTheInstalledVersion() {
		server.setVersion(1, "1.0");
	}

	@Test
	public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed app carries the release certificate (Robolectric installs it unsigned).
		try (InputStream in = getClass().getResourceAsStream("/app-signing.cer")) {
			shadowOf(pm).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures =
					new Signature[] { new Signature(in.readAllBytes()) };
		}
		server.setVersion(2, "2.0");
		open(HorseActivity.class, null);
		waitUntil("the update offer", () -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0", ((TextView) offer.findViewById(R.id.title)).getText().toString());

		// The download runs at once, and its result waits on the main looper for the check.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		offer.findViewById(R.id.negative_button).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "jinchengguanjia.apk");
		platformReadsArchive(pm, apk);
		waitUntil("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void noNewerVersionShowsNothing() {
		server.setVersion(1, "1.0");
		open(HorseActivity.class, null);
		settle(1500);
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Robolectric's package parser reads the archive's manifest but not its signatures (that needs
	 * the device's native zip and mmap code): the platform's part is done here by the JDK's jar
	 * verifier, which checks the v1 signature of the downloaded file.
	 */
	private static void platformReadsArchive(PackageManager pm, File apk) throws Exception {
		PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
		try (JarFile jar = new JarFile(apk, true)) {
			JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
			try (InputStream in = jar.getInputStream(manifest)) {
				in.readAllBytes();
			}
			assertTrue("signed", manifest.getCertificates() != null);
			info.signatures = new Signature[] { new Signature(manifest.getCertificates()[0].getEncoded()) };
		}
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), info);
	}
}
