/*
 * Drives the scan shortcut through the scanner screen with Robolectric: the shortcut starts the
 * scanner for a result, the scanner starts its camera for a result, and the test answers each
 * started intent with receiveResult to play the user's steps. The first test encodes a server link
 * as a QR PNG and serves it through a registered content provider. It then picks that picture from
 * the scanner's menu, hands the scanner's result back to the shortcut, and checks the imported
 * server. The second test cancels the camera and presses back, checking that the scanner and then
 * the shortcut finish.
 */
package com.belvetec.ang.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;

import com.belvetec.ang.handler.AppConfigHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** QR import: the scan shortcut decodes a QR picture file and imports the server in it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrImportTest {
    /** The app a file is picked from: it gives the file's content but no file descriptor. */
    public static class Picker extends ContentProvider {
        /**
         * Returning true lets Robolectric set the provider up as loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Returns null, so no file descriptor is ever given for the picture. Its bytes reach the
         * resolver through the input stream supplier the test registers for the picture's Uri.
         */
        @Override public AssetFileDescriptor openAssetFile(Uri uri, String mode) { return null; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        /**
         * Reports image/png for every Uri, the type of the one picture served.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void serverInPictureIsImported() throws Exception {
        // The fragment One becomes the remarks checked at the end. 300 by 300 is the size of both
        // the matrix and the image drawn from it.
        BitMatrix matrix = new QRCodeWriter().encode("trojan://secret@one.example.com:443#One", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Dark modules become black (0) and light ones white (0xFFFFFF). The same x and y index
        // both, since both are 300 wide and tall.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG bytes stay in memory. The supplier below opens a fresh stream over them on each
        // call, so every read starts at the first byte.
        ImageIO.write(image, "png", png);
        Uri picture = Uri.parse("content://gallery.test/qr.png");
        // The authority gallery.test is the host of the picture Uri, so the resolver finds Picker
        // for it.
        Robolectric.setupContentProvider(Picker.class, "gallery.test");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png.toByteArray()));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ScScannerActivity shortcut = Robolectric.buildActivity(ScScannerActivity.class).setup().get();
        // The shortcut starts the scanner on setup. Its intent builds the scanner here and later
        // carries the scanner's result back to the shortcut.
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(shortcut).getNextStartedActivityForResult();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup().get();
        // The camera is left: the screen stays with its menu, which picks the picture.
        Shadows.shadowOf(scanner).receiveResult(Shadows.shadowOf(scanner).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The test relies on the scanner treating this bare menu item as its pick-a-picture entry.
        scanner.onOptionsItemSelected(new RoboMenuItem());
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(scanner).getNextStartedActivityForResult(); // the latest: the file chooser
        // RESULT_OK with the picture Uri as data is the chooser's answer. From it the scanner
        // decodes the picture and sets its own result.
        Shadows.shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // The scanner's result code and intent are forwarded as they stand, so the shortcut
        // imports whatever text the scanner decoded.
        Shadows.shadowOf(shortcut).receiveResult(scan.intent, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        // Polls up to 50 times, 100 ms apart (about 5 seconds), running queued main-thread work.
        // The loop stops as soon as the shortcut is finishing.
        for (int i = 0; i < 50 && !shortcut.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // Exactly one server with remarks One shows that the decoded link was imported once.
        assertEquals(1, AppConfigHandler.getServerList().size());
        assertEquals("One", AppConfigHandler.getProfile(AppConfigHandler.getServerList().get(0)).getRemarks());
    }

    /** A scan the user cancels leaves the scanner on its menu; leaving it too closes the shortcut after it. */
    @Test
    public void cancelledScanClosesBoth() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScScannerActivity shortcut = Robolectric.buildActivity(ScScannerActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(shortcut).getNextStartedActivityForResult();
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan.intent).setup().get();
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(scanner).getNextStartedActivityForResult();
        // A cancelled camera must leave the scanner open, as the next line checks; only the back
        // press finishes it.
        Shadows.shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(scanner.isFinishing());
        scanner.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(scanner.isFinishing());
        // Forwarding the scanner's result after the back press must finish the shortcut as well.
        Shadows.shadowOf(shortcut).receiveResult(scan.intent, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        assertTrue(shortcut.isFinishing());
    }
}
