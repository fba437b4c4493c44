/*
 * Checks the SDK's config content provider and its FileUtils helpers inside the running example
 * app. The first test sends rows of the t_config table through insert, update, delete and query
 * via the app's ContentResolver. The second test checks FileUtils on private files, assets and
 * META-INF entries. For those entries it writes a small zip and makes it the app's APK by changing
 * sourceDir. Both tests use the application that PushTestBase fetches before each test.
 */
package cn.k3.gamesdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.k3.gamesdk.push.util.FileUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The config provider, file utilities. */
public class ProviderAndFilesTest extends PushTestBase {

    /**
     * Builds one t_config row as the key and value columns, in the form that both insert and
     * update take.
     */
    private static ContentValues config(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        return values;
    }

    @Test
    public void configRowsAreInsertedQueriedUpdatedAndDeleted() {
        ContentResolver resolver = app.getContentResolver();
        // Rows are addressed by the provider's authority plus the t_config path.
        Uri uri = Uri.parse("content://cn.k3.game.push.kkkpush.provider/t_config");
        assertNotNull(resolver.insert(uri, config("channel", "getui")));
        assertNotNull(resolver.insert(uri, config("sound", "on")));
        // Only one row has key sound, so a count of 1 shows the selection matched just that row.
        // After the delete only the updated sound=off row is left, which the query then reads
        // back.
        assertEquals(1, resolver.update(uri, config("sound", "off"), "key = ?", new String[]{"sound"}));
        assertEquals(1, resolver.delete(uri, "key = ?", new String[]{"channel"}));
        // Sorting by key fixes the column order of the result, key then value, for getString(0)
        // and getString(1).
        try (Cursor cursor = resolver.query(uri, new String[]{"key", "value"}, null, null, "key")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("sound", cursor.getString(0));
            assertEquals("off", cursor.getString(1));
        }
    }

    @Test
    public void privateFilesAssetsAndMetaInfEntries() throws Exception {
        // A file that was never written reads as null, not as an empty string.
        assertNull(FileUtils.readFile(app, "settings.txt"));
        FileUtils.writeFile(app, "settings.txt", "first");
        // The second write replaces the first rather than appending. The read drops line breaks,
        // so "volume=3\nlang=zh" comes back as "volume=3lang=zh".
        FileUtils.writeFile(app, "settings.txt", "volume=3\nlang=zh");
        assertEquals("volume=3lang=zh", FileUtils.readFile(app, "settings.txt"));

        // A missing asset gives false from assetExists and null from openAsset, not an exception.
        assertTrue(FileUtils.assetExists(app, "agconnect-services.json"));
        assertFalse(FileUtils.assetExists(app, "missing.json"));
        try (InputStream in = FileUtils.openAsset(app, "agconnect-services.json")) {
            assertTrue(new String(in.readAllBytes()).contains("\"app_id\": \"104567890\""));
        }
        assertNull(FileUtils.openAsset(app, "missing.json"));

        // the APK: the first META-INF entry with that prefix counts, and an empty one gives nothing
        File apk = new File(app.getCacheDir(), "game.apk");
        // Two entries: META-INF/kkkchannel_42 holding the two bytes "42", and META-INF/empty with
        // no bytes.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/kkkchannel_42"));
            zip.write("42".getBytes());
            zip.putNextEntry(new ZipEntry("META-INF/empty"));
            zip.closeEntry();
        }
        // Pointing sourceDir at the zip makes openMetaInfEntry read it as the app's APK for the
        // rest of this test.
        app.getApplicationInfo().sourceDir = apk.getPath();
        // The prefix kkkchannel is matched against the start of the entry name, so
        // META-INF/kkkchannel_42 is found and its content "42" is returned.
        try (InputStream in = FileUtils.openMetaInfEntry(app, "kkkchannel")) {
            assertEquals("42", new String(in.readAllBytes()));
        }
        assertNull(FileUtils.openMetaInfEntry(app, "empty"));
        assertNull(FileUtils.openMetaInfEntry(app, "absent"));
    }
}
