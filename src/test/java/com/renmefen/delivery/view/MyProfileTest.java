/*
 * Tests the profile screen reached from the dashboard. It covers fields filled from the server or
 * from the local user record, field checks, a save that reaches the server, and the photo path
 * from the source dialog through the crop screen to an upload. Helpers open the screen, read the
 * user straight from the server and pick a source in the dialog. They also hand the crop
 * activity's result back to the profile by hand, because Robolectric does not run started
 * activities. A nested content provider and a file-encoding test cover the image helpers on edge
 * input.
 */
package com.renmefen.delivery.view;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.renmefen.delivery.R;
import com.renmefen.delivery.StandInTest;
import com.renmefen.delivery.common.Crop;
import com.renmefen.delivery.common.CropActivity;
import com.renmefen.delivery.common.ImageUtils;
import com.renmefen.delivery.dbHandler.DBHandler;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My profile, opened from the dashboard: the cached or fetched user; name, email and phone
 * checked and saved; a photo from the gallery or the camera, cropped square and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest extends StandInTest {

    private static MyProfileActivity_ profile() {
        // Signs in first; fromDashboard is called alone where a test changes stored data between
        // login and opening the screen.
        login("ravi@example.com", "ravi123");
        return fromDashboard();
    }

    private static MyProfileActivity_ fromDashboard() {
        // Each call builds a new dashboard, and the profile opened is whatever intent its tile's
        // tap started.
        CustomerDashboardActivity_ dashboard = Robolectric.buildActivity(CustomerDashboardActivity_.class).setup().get();
        dashboard.findViewById(R.id.linearMyProfile).performClick();
        return open(next(dashboard));
    }

    private static EditText field(Activity screen, int id) {
        return (EditText) screen.findViewById(id);
    }

    private static String toast() {
        // Saves and uploads report through callbacks, so the helper waits for the first toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The signed-in user as the server now has it. */
    private static User serverUser() {
        // The callback fills the array later, and the method polls until it is set. An error reply
        // raises an AssertionError from the callback instead.
        final User[] result = new User[1];
        new User().getUser(new ResponseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                result[0] = user;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        });
        await(() -> result[0] != null);
        return result[0];
    }

    /** Picks the photo source in the dialog and returns the request it starts. */
    private static ShadowActivity.IntentForResult choose(MyProfileActivity_ profile, int item) {
        profile.findViewById(R.id.editIcon).performClick();
        // Item 0 in the source dialog is the gallery and item 1 is the camera, as the two photo
        // tests use them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The request the chosen item made is the next activity started for result.
        return shadowOf(profile).getNextStartedActivityForResult();
    }

    /** Runs the crop screen on the request and hands its answer back to the profile. */
    private static void crop(MyProfileActivity_ profile) {
        // By this point the profile has started the crop screen for result, after receiving the
        // picked or captured image.
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), request.intent.getComponent().getClassName());
        // Only create is run. The crop does its work there and has finished with a result by the
        // time the next line checks it.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, request.intent).create().get();
        assertTrue(crop.isFinishing());
        // Passing the crop's result code and intent back this way runs the profile's result
        // handling as if the crop had returned.
        shadowOf(profile).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static File picture(int width, int height) throws IOException {
        // Writes a black PNG of the given size into the app cache with the JVM's ImageIO, since a
        // new TYPE_INT_RGB image is all zeros.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void fetchedUserFillsTheFields() {
        final MyProfileActivity_ profile = profile();
        // The fields fill once the fetched user arrives.
        await(() -> field(profile, R.id.firstName).getText().toString().equals("Ravi"));
        assertEquals("Kumar", field(profile, R.id.lastName).getText().toString());
        assertEquals("ravi@example.com", field(profile, R.id.email).getText().toString());
        assertEquals("9876500001", field(profile, R.id.phone).getText().toString());
        assertTrue(texts(profile).contains("My Profile"));
    }

    @Test
    public void cachedUserIsShownWithoutAsking() {
        login("ravi@example.com", "ravi123");
        // The stored user differs from the server's, and the server is then stopped, so the screen
        // can only show the cached record.
        new DBHandler(RuntimeEnvironment.getApplication()).addUser(new User(1, "old@example.com", "Old", "Name",
                "9000000001", null, null, null, null, null, null, null, null, null, null, 1, 6, 1, null));
        server.stop();
        MyProfileActivity_ profile = fromDashboard();
        assertEquals("Old", field(profile, R.id.firstName).getText().toString());
        assertEquals("old@example.com", field(profile, R.id.email).getText().toString());
    }

    @Test
    public void editedFieldsAreSavedAndTheScreenCloses() {
        final MyProfileActivity_ profile = profile();
        await(() -> field(profile, R.id.firstName).getText().toString().equals("Ravi"));
        // Only the first name and phone change; the other fields stay as fetched.
        field(profile, R.id.firstName).setText("Ravindra");
        field(profile, R.id.phone).setText("9876500099");
        shadowOf(profile).clickMenuItem(R.id.save);
        // A successful save shows a toast and closes the screen. The server's copy is then fetched
        // to check that both changed fields were stored.
        assertEquals(profile.getString(R.string.user_updated_successfully), toast());
        assertTrue(profile.isFinishing());
        User saved = serverUser();
        assertEquals("Ravindra", saved.getFirstName());
        assertEquals("9876500099", saved.getMobile());

        // Opened again, the screen shows the stored user, which holds the saved fields.
        server.stop();
        MyProfileActivity_ again = fromDashboard();
        assertEquals("Ravindra", field(again, R.id.firstName).getText().toString());
        assertEquals("9876500099", field(again, R.id.phone).getText().toString());
    }

    @Test
    public void badFieldsAreAllMarkedAndNotSent() {
        final MyProfileActivity_ profile = profile();
        await(() -> field(profile, R.id.firstName).getText().toString().equals("Ravi"));
        // A single space is expected to get the name-required error.
        field(profile, R.id.firstName).setText(" ");
        field(profile, R.id.email).setText("ravi@example");
        field(profile, R.id.phone).setText("98765");
        // One save marks all three bad fields at once, not just the first one found.
        shadowOf(profile).clickMenuItem(R.id.save);
        assertEquals(profile.getString(R.string.name_required), String.valueOf(field(profile, R.id.firstName).getError()));
        assertEquals(profile.getString(R.string.email_incorrect), String.valueOf(field(profile, R.id.email).getError()));
        assertEquals(profile.getString(R.string.valid_phone), String.valueOf(field(profile, R.id.phone).getError()));
        ShadowLooper.idleMainLooper();
        // No toast appears after the looper runs, so nothing was sent and no reply came back.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void serverRefusalIsShownAndTheScreenStays() {
        final MyProfileActivity_ profile = profile();
        await(() -> field(profile, R.id.firstName).getText().toString().equals("Ravi"));
        // The server already holds this address for another account, and its refusal message is
        // shown as a toast.
        field(profile, R.id.email).setText("anita@example.com");
        shadowOf(profile).clickMenuItem(R.id.save);
        assertEquals("The email anita@example.com is already in use", toast());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void galleryPhotoIsCroppedSquareAndUploaded() throws IOException {
        MyProfileActivity_ profile = profile();
        ShadowActivity.IntentForResult pick = choose(profile, 0);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick result carries a file URI pointing to a 60 by 40 picture.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(60, 40))));
        crop(profile);
        // The crop writes its output as "cropped" in the cache. Cropping the 60 by 40 image square
        // keeps the shorter side, so it becomes 40 by 40.
        Bitmap cropped = BitmapFactory.decodeFile(new File(profile.getCacheDir(), "cropped").getPath());
        assertEquals(40, cropped.getWidth());
        assertEquals(40, cropped.getHeight());
        assertEquals(profile.getString(R.string.profile_photo_uploaded_successfully), toast());
        // After the upload, the user's photo address points under /uploads/ on the local server's
        // port.
        assertTrue(serverUser().getProfilePhoto().startsWith("http://127.0.0.1:" + server.getPort() + "/uploads/"));
    }

    @Test
    public void cameraPictureGoesToTheCrop() {
        MyProfileActivity_ profile = profile();
        ShadowActivity.IntentForResult capture = choose(profile, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera intent asks the capture app to write its picture to Crop.imageUri.
        assertEquals(Crop.imageUri, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A camera result brings no data intent, so null is passed. The profile then starts the
        // crop with that same URI as its "source" extra.
        shadowOf(profile).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Crop.imageUri, crop.getParcelableExtra("source"));
    }

    /** A picture picked from a document provider, which has no file path column. */
    public static class DocumentProvider extends ContentProvider {
        /**
         * Static so the test can reach the cursor the provider returned and check that the caller
         * closed it.
         */
        static MatrixCursor cursor;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only a display-name column and no file path column, so a path lookup
            // finds nothing.
            cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"picked.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void documentWithoutAFilePathGivesNoPathAndItsCursorIsClosed() {
        MyProfileActivity_ profile = profile();
        // Registers the provider under the authority that the URI below uses.
        Robolectric.buildContentProvider(DocumentProvider.class).create("picked.documents");
        // getRealPathFromURI must return null for this document, and the test then requires the
        // cursor it used to be closed.
        assertNull(profile.getRealPathFromURI(Uri.parse("content://picked.documents/image/1")));
        assertTrue(DocumentProvider.cursor.isClosed());
    }

    /** A file as the Base64 text it is sent as: every byte with its padding, and an empty file too. */
    @Test
    public void fileIsEncodedWholeAndAnEmptyOneEndsTheRead() throws Exception {
        File four = new File(RuntimeEnvironment.getApplication().getCacheDir(), "four.bin");
        Files.write(four.toPath(), new byte[]{1, 2, 3, 4});
        // Four bytes are one full three-byte group plus one leftover byte, so they encode to eight
        // characters, the last two being padding.
        assertEquals("AQIDBA==", new ImageUtils().convertFileToString(four.getPath()));

        final File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.bin");
        Files.write(empty.toPath(), new byte[0]);
        final String[] text = new String[1];
        // The empty file is read on a separate thread joined with a five-second limit, so a read
        // that never ends fails the assertion instead of hanging the run. The daemon flag lets the
        // JVM exit even if that thread is still running.
        Thread reading = new Thread(() -> text[0] = new ImageUtils().convertFileToString(empty.getPath()));
        reading.setDaemon(true);
        reading.start();
        reading.join(5000);
        assertFalse("the read of an empty file never ends", reading.isAlive());
        // An empty file is expected to encode to an empty string.
        assertEquals("", text[0]);
    }

    @Test
    public void pickedPictureThatCannotBeReadGetsTheCropError() {
        MyProfileActivity_ profile = profile();
        // The file is named but never written, so the crop has nothing to read.
        File gone = new File(profile.getCacheDir(), "gone.png");
        ShadowActivity.IntentForResult pick = choose(profile, 0);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        crop(profile);
        // The crop's failure reaches the user as the profile's crop-error toast.
        assertEquals(profile.getString(R.string.crop_image_error), ShadowToast.getTextOfLatestToast());
    }
}
