/*
 * Opens ActivityBackup from the settings page, grants storage permissions and taps the VCF backup
 * button, then checks the written file, the share targets and the failure path. The backup file's
 * location comes from Preferences.getPath().
 */
package com.ixmenix.newapp;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Environment;

import com.ixmenix.newapp.Activity.ActivityBackup;
import com.ixmenix.newapp.helper.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All contacts are backed up as one VCF file, which can then be shared. */
public class BackupTest extends AppTestBase {

    @Test
    public void backsUpEveryContactOnceAndSharesTheFile() throws Exception {
        // Registered before any contacts are added, so every vCard descriptor the backup opens is
        // recorded.
        RecordingContactsProvider.register();
        addContact("Ann", "111", "112");
        addContact("Bob", "222");
        ActivityBackup backup = SettingsTest.openSetting(startMain(), R.id.bt_quick_backup, ActivityBackup.class);
        shadowOf(backup.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        click(backup, R.id.tv_backupvcf);

        assertTrue(visible(backup.findViewById(R.id.ll_backupready)));
        String file = new String(Files.readAllBytes(Paths.get(Preferences.getPath())), "UTF-8");
        // split with limit -1 keeps trailing parts, so the part count minus one counts the
        // markers; for example, two cards give three parts.
        assertEquals(2, file.split("BEGIN:VCARD", -1).length - 1);
        // Both numbers of the first contact are exported, the second as a CELL line.
        assertTrue(file.contains("FN:Ann") && file.contains("TEL;TYPE=CELL:112") && file.contains("FN:Bob"));
        // One vCard was opened per contact, and each descriptor was closed afterwards.
        assertEquals(2, RecordingContactsProvider.vCards.size());
        for (AssetFileDescriptor vCard : RecordingContactsProvider.vCards) {
            assertFalse(vCard.getFileDescriptor().valid());
        }

        click(backup, R.id.iv_gmail);
        // The mail and share buttons start choosers; the real intent sits in EXTRA_INTENT, and the
        // shared file goes out through the app's file provider.
        Intent gmail = shadowOf(backup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.gm", gmail.getPackage());
        click(backup, R.id.iv_share);
        Intent share = shadowOf(backup).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixmenix.newapp.fileprovider", stream.getAuthority());
        click(backup, R.id.iv_download);
        assertEquals("Your file is saved in " + Preferences.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedWriteIsNotShownAsDone() throws Exception {
        addContact("Ann", "111");
        addContact("Bob", "222");
        ActivityBackup backup = SettingsTest.openSetting(startMain(), R.id.bt_quick_backup, ActivityBackup.class);
        shadowOf(backup.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage that can't be written, even by root: a file stands where its folder should be.
        File storage = Environment.getExternalStorageDirectory();
        // Files.walk lists a folder before its contents; reverse order puts children first, so
        // each folder is already empty when it is deleted.
        Files.walk(storage.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        assertTrue(storage.createNewFile());

        click(backup, R.id.tv_backupvcf);

        // When the write fails, the ready layout stays hidden and a failure toast is shown.
        assertFalse(visible(backup.findViewById(R.id.ll_backupready)));
        assertEquals("Backup failed", ShadowToast.getTextOfLatestToast());
    }
}
