/*
 * Exercises the request form, photo picking and the contact actions. field finds an input by hint
 * among the siblings of the overseas checkbox, so all inputs must share that checkbox's parent.
 * pick answers the photo picker with n temporary JPEG files in one ClipData, so tests can check
 * the mail intent, the six-photo cap, thumbnails, gallery and clearing. Other tests check the name
 * and phone validation that blocks sending, and the intents for dialing, WhatsApp, mail and
 * sharing.
 */
package com.fenretra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestTest extends AppTestBase {

    /**
     * Throws an AssertionError carrying the hint when nothing matches, so a renamed hint fails
     * with that text instead of a null pointer later.
     */
    EditText field(String hint) {
        LinearLayout f = (LinearLayout) find(a.body, "I live abroad (overseas Pakistani)").getParent();
        for (int i = 0; i < f.getChildCount(); i++)
            if (f.getChildAt(i) instanceof EditText && hint.equals(((EditText) f.getChildAt(i)).getHint().toString())) return (EditText) f.getChildAt(i);
        throw new AssertionError(hint);
    }

    void openRequest() {
        start();
        tap("Start request");
    }

    // Picks n photos in the picker the "Add photos" button opens.
    void pick(int n) throws Exception {
        tap("Add photos");
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Request code 21 ties the result to the photo picker; the GET_CONTENT intent for images
        // is read from the EXTRA_INTENT extra of the started intent.
        assertEquals(21, r.requestCode);
        Intent get = r.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Intent data = new Intent();
        for (int i = 0; i < n; i++) {
            File f = Files.createTempFile("pick", ".jpg").toFile();
            Files.write(f.toPath(), ("photo " + i).getBytes());
            // The first file creates the ClipData and later ones are added as items, so n photos
            // arrive as n clip items; each file holds "photo i" so its copy can be identified
            // later.
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri("p", Uri.fromFile(f)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        // Delivers an OK result to the activity for the recorded intent, then idles so posted work
        // finishes before the caller checks anything.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        idle();
    }

    @Test public void requestFormSendsByEmailWithPhotos() throws Exception {
        openRequest();
        assertEquals("Request", a.titleV.getText().toString());
        assertNull(find(a.body, "Send on WhatsApp"));              // no phone is configured
        field("Name *").setText("Ali Khan");
        field("Phone / WhatsApp *").setText("0300 1234567");
        field("Area in Lahore / city").setText("DHA Phase 6");
        field("Plot / house size (e.g. 10 marla)").setText("10 marla");
        field("Budget (optional)").setText("2 crore");
        ((CheckBox) find(a.body, "I live abroad (overseas Pakistani)")).setChecked(true);
        field("What do you want done?").setText("New house");
        pick(2);
        tap("Send by email");
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("info@nestwell.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Nestwell request: New house construction – Ali Khan", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.hello() + "\nRequest (app): New house construction\nName: Ali Khan\nPhone: 0300 1234567"
                + "\nArea: DHA Phase 6\nSize: 10 marla\nBudget: 2 crore\nOverseas Pakistani: Yes\n\nNew house\n\nPhotos attached: 2",
                mail.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extras must equal the kept photo URIs, served through the app's file provider
        // authority, with read permission granted so the receiving app can open them.
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(a.photos, files);
        assertTrue(files.get(0).toString().startsWith("content://com.fenretra.app.files/photo_"));
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test public void messageLeavesOutBudgetOverseasAndPhotosWhenNotGiven() {
        openRequest();
        field("Name *").setText("Ali");
        field("Phone / WhatsApp *").setText("03001234567");
        tap("Send by email");
        String text = started().getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(text.contains("Budget:"));
        assertFalse(text.contains("Overseas"));
        assertFalse(text.contains("Photos attached"));
        // An empty size still writes a "Size: " line, and an empty description leaves the body
        // ending in two newlines.
        assertTrue(text.endsWith("Size: \n\n"));
    }

    @Test public void photosAreCopiedCappedAtSixShownClearedAndKept() throws Exception {
        openRequest();
        // Two picks of four offer eight photos, and only six are kept.
        pick(4);
        pick(4);
        assertEquals(6, a.photos.size());
        LinearLayout thumbs = a.thumbsRef;
        assertEquals(6, thumbs.getChildCount());
        // The sixth kept URI is the second photo of the second pick (indexes 4 and 5 come from
        // that pick), so its copy in the cache "share" folder holds "photo 1".
        File copy = new File(new File(a.getCacheDir(), "share"), a.photos.get(5).getLastPathSegment());
        assertEquals("photo 1", new String(Files.readAllBytes(copy.toPath())));
        thumbs.getChildAt(1).performClick();                       // a thumbnail opens the gallery there
        assertTrue(screenText().contains("2 / 6\nPhoto 2"));
        // Going back rebuilds the form, and the thumbnails are drawn again from the kept photos.
        a.goBack();                                                // the rebuilt form keeps the photos
        assertEquals(6, a.thumbsRef.getChildCount());
        tap("Clear");
        assertEquals(0, a.photos.size());
        assertEquals(0, a.thumbsRef.getChildCount());
    }

    @Test public void nameAndPhoneChecksStopTheSend() {
        openRequest();
        EditText name = field("Name *"), phone = field("Phone / WhatsApp *");
        name.setText("A");
        phone.setText("03001234567");
        tap("Send by email");
        assertNull(started());
        // A one-letter name is rejected with "Required", and no intent is started.
        assertEquals("Required", name.getError().toString());
        name.setText("Al");
        phone.setText("+92 (30) 1-2");                             // six digits
        tap("Send by email");
        assertNull(started());
        assertEquals("Enter a valid number", phone.getError().toString());
        // The threshold lies between these two: six digits are refused and seven accepted, while
        // plus signs, brackets, spaces and dashes are not counted.
        phone.setText("+92 (30) 1-23");                            // seven
        tap("Send by email");
        assertNotNull(started());
    }

    @Test public void contactActionsDialWhatsAppMailAndShare() {
        start();
        tap("Call");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+923000000001", dial.getDataString());
        tap("WhatsApp");
        Intent wa = started();
        assertEquals(Intent.ACTION_VIEW, wa.getAction());
        // The WhatsApp link uses the number without its plus sign and carries the greeting plus a
        // fixed line, URI-encoded, as its text.
        assertEquals("https://wa.me/923000000001?text=" + Uri.encode(a.hello() + "I found you in the BrickNest app."), wa.getDataString());
        tap("•••");
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact BuildRight", shadowOf(d).getTitle().toString());
        assertEquals("WhatsApp Asad Malik", d.getListView().getAdapter().getItem(3));
        // Item 2 of the overflow list dials the second number; item 3 is a WhatsApp entry.
        shadowOf(d).clickOnItem(2);
        idle();
        assertEquals("tel:+923000000002", started().getDataString());
        tap("Email");
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("BrickNest enquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing is on the fourth tab (index 3) and goes through a chooser wrapping a plain-text
        // send.
        a.selectTab(3);
        tap("Share this app");
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("BrickNest – construction, renovation & property care in Lahore"));
    }
}
