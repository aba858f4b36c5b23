/*
 * Runs the pick, capture and record bridge calls through to the page callback: a test plays the
 * album screen, camera, cropper, recorder or document picker, waits for the callback, then fetches
 * each returned url from the test server and compares the bytes with the file that was picked.
 * Requests the shell starts for a result are answered through Shell.answer, while the album
 * screen's choice goes straight into its static result callback. Failures are read from the
 * progress dialog's message together with a page callback that never comes. One test calls
 * FileUtil.uploadMoreFile directly to check a multi-file request with form fields.
 */
package com.mf.col.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.mf.col.R;
import com.mf.col.dialog.ZProgressHUD;
import com.mf.col.testing.Backend;
import com.mf.col.testing.MediaStoreProvider;
import com.mf.col.testing.RecordingWebView;
import com.mf.col.util.ConfigUtil;
import com.mf.col.util.FileUtil;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The shell's pick, take and upload bridge calls, through to the page's callback with the server's urls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class ShellUploadTest {
    /**
     * A fresh Backend per test: sign-ins, uploads and the fetches of uploaded files all go to its
     * server.
     */
    @Rule
    public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 40 by 30 bitmap of one colour as a JPEG at quality 90 into the cache directory; the
     * file's bytes are what uploads are compared against.
     */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Reads the whole body at the url; any \/ left from JSON escaping is turned into / first.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url.replace("\\/", "/")).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The album screen hands back the file the user chose. */
    private static void albumChooses(File file) {
        AlbumFile chosen = new AlbumFile();
        chosen.setPath(file.getAbsolutePath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(chosen);
        AlbumActivity.sResult.onAction(result);
    }

    /** The page asks for a file to upload to its address, and the user chooses the document. */
    private static void uploadChosen(Shell shell, String method, String url, File doc) throws Exception {
        shell.bridge.callFileAlbumAction("{\"method\":\"" + method + "\",\"Avatar\":0,\"type\":\"\",\"url\":\""
                + url + "\",\"maxSelectCount\":1}");
        shell.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
    }

    /** What the upload's progress dialog says. */
    private static String hudMessage(Shell shell) {
        return ((TextView) ZProgressHUD.getInstance(shell.activity)
                .findViewById(R.id.hud_message)).getText().toString();
    }

    /**
     * Fetches the user record from the server with the login's passportID and powerKey and returns
     * its data object, read here for headImgUrl.
     */
    private static JSONObject userInfo(JSONObject user) throws Exception {
        return Backend.get(ConfigUtil.userInfo(user.getString("passportID"), "", user.getString("powerKey")), null)
                .getJSONObject("data");
    }

    @Test
    public void albumPicturesAreUploadedAsTheAvatarAndTheirUrlsGoToThePage() throws Exception {
        Shell shell = new Shell();
        JSONObject ann = shell.signIn(backend, "ann");
        File picture = picture("a.jpg");
        shell.bridge.callPhotoAlbumAction("{\"method\":\"uploaded\",\"Avatar\":\"1\",\"maxSelectCount\":\"2\","
                + "\"backGroundDrawable\":\"0\",\"type\":\"\",\"url\":\"\"}");
        assertEquals(AlbumActivity.class.getName(), shadowOf(shell.activity).getNextStartedActivity().getComponent().getClassName());
        albumChooses(picture);

        JSONArray urls = Shell.awaitCall("uploaded").getJSONArray("message");
        assertEquals(1, urls.length());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(urls.getString(0)));
        assertEquals(urls.getString(0), userInfo(ann).getString("headImgUrl"));
    }

    @Test
    public void timelineVideosAreUploadedAsCommentFiles() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "hal");
        File clip = new File(app.getCacheDir(), "run.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shell.bridge.callTimeLineAlbumAction("{\"method\":\"timeline\",\"Avatar\":\"0\",\"url\":\"\","
                + "\"maxSelectCount\":\"3\",\"type\":\"leaveMsg\"}");
        assertEquals(AlbumActivity.class.getName(), shadowOf(shell.activity).getNextStartedActivity().getComponent().getClassName());
        albumChooses(clip);

        JSONObject video = Shell.awaitCall("timeline");
        assertArrayEquals(Files.readAllBytes(clip.toPath()), fetch(video.getString("videoPath")));
        assertEquals(1, video.getInt("videoLength"));
    }

    @Test
    public void oneAvatarIsPickedCroppedAndUploaded() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "bob");
        shell.bridge.callPhotoAlbumAction("{\"method\":\"avatarDone\",\"Avatar\":\"1\",\"maxSelectCount\":\"1\","
                + "\"backGroundDrawable\":\"0\",\"type\":\"\",\"url\":\"\"}");
        // answer returns the intent it answered, so the order pick then crop is checked from the
        // returned actions.
        Intent pick = shell.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Bitmap cropped = Bitmap.createBitmap(25, 25, Bitmap.Config.ARGB_8888);
        Intent crop = shell.answer(Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());

        assertEquals(1, Shell.awaitCall("avatarDone").getJSONArray("message").length());
    }

    @Test
    public void photoTakenByTheCameraIsUploadedAsTheAvatarOrForThePage() throws Exception {
        MediaStoreProvider media = MediaStoreProvider.install();
        Shell shell = new Shell();
        JSONObject cid = shell.signIn(backend, "cid");
        String[] avatarAndMethod = {"1", "photoDone", "0", "postPhoto"};
        String avatarUrl = null;
        for (int i = 0; i < 2; i++) {
            shell.bridge.callTakePhotoAction(new JSONObject().put("method", avatarAndMethod[2 * i + 1]).put("PassportID", cid.getString("passportID"))
                    .put("PassportName", "cid").put("PowerKey", cid.getString("powerKey")).put("Avatar", avatarAndMethod[2 * i]).toString());
            // peek leaves the capture request queued so answer() below can consume it.
            Intent capture = shadowOf(shell.activity).peekNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // the camera app writes the picture where the shell asked
            File taken = new File(media.rows.get(i).getAsString(MediaStore.Images.Media.DATA));
            Files.copy(picture("c" + i + ".jpg").toPath(), taken.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The camera answers with no data intent; the shell reads the photo from the path it
            // chose.
            shell.answer(Activity.RESULT_OK, null);

            JSONArray urls = Shell.awaitCall(avatarAndMethod[2 * i + 1]).getJSONArray("message");
            assertArrayEquals(Files.readAllBytes(taken.toPath()), fetch(urls.getString(0)));
            // Keeps the first url, the avatar upload, for the final check.
            avatarUrl = avatarUrl == null ? urls.getString(0) : avatarUrl;
        }
        // the page's photo leaves the avatar as it was
        assertEquals(avatarUrl, userInfo(cid).getString("headImgUrl"));
    }

    @Test
    public void recordedVideoAndItsFirstFrameAreUploaded() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "dan");
        shell.bridge.callRecordVideoAction("{\"callBack\":\"videoDone\"}");
        Intent record = shadowOf(shell.activity).peekNextStartedActivityForResult().intent;
        assertEquals(RecordedActivity.class.getName(), record.getComponent().getClassName());
        RecordedActivity recorder = Robolectric.buildActivity(RecordedActivity.class, record).setup().get();
        shell.answer(shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        JSONObject video = Shell.awaitCall("videoDone");
        assertTrue(video.getString("videoPath").endsWith(".mp4"));
        assertTrue(video.getString("imagePath").endsWith(".png"));
        assertEquals(3, video.getInt("videoLength"));
    }

    @Test
    public void galleryVideoIsUploadedWithItsLength() throws Exception {
        // The row must be in the provider before the pick is answered, so the document Uri the
        // picker returns can be looked up to the clip's path.
        MediaStoreProvider media = MediaStoreProvider.install();
        File clip = new File(app.getCacheDir(), "walk.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, clip.getAbsolutePath());
        media.rows.add(row);
        Shell shell = new Shell();
        shell.signIn(backend, "gil");
        // The gallery pick goes through a chooser; answer returns it so its action can be checked.
        shell.bridge.callUploadVideoAction("{\"callBack\":\"galleryVideo\",\"duration\":8}");
        Intent chooser = shell.answer(Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/video%3A1")));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        JSONObject video = Shell.awaitCall("galleryVideo");
        assertTrue(video.getString("videoPath").endsWith("walk.mp4"));
        assertEquals(1, video.getInt("videoLength"));
    }

    @Test
    public void chosenFileIsUploadedToThePagesUrl() throws Exception {
        Shell shell = new Shell();
        shell.signIn(backend, "eve");
        File doc = new File(app.getCacheDir(), "notes.txt");
        Files.write(doc.toPath(), "walk more".getBytes("UTF-8"));
        uploadChosen(shell, "fileDone", ConfigUtil.ServiceHost + "/api/v2/fileApi", doc);

        JSONArray urls = Shell.awaitCall("fileDone").getJSONArray("message");
        assertTrue(urls.getString(0).endsWith("notes.txt"));
        assertEquals("walk more", new String(fetch(urls.getString(0)), "UTF-8"));

        // a page address that answers with a web page, not the server's JSON
        uploadChosen(shell, "planDone", backend.server.origin() + "/index.html", doc);
        // A web page instead of the server's JSON ends with the upload_fail message and no
        // planDone call.
        Backend.until(() -> hudMessage(shell).equals(app.getString(R.string.upload_fail)));
        assertTrue(Shell.calls("planDone").isEmpty());

        // an address the server does not know: its own answer is shown
        uploadChosen(shell, "planDone", backend.server.origin() + "/api/v2/noSuchApi", doc);
        // An unknown api address shows the server's own error text, which contains Not Found.
        Backend.until(() -> hudMessage(shell).contains("Not Found"));
    }

    @Test
    public void moreFilesAndFieldsInOneRequestArriveWhole() throws Exception {
        JSONObject kim = backend.signIn("kim", "pw");
        File first = picture("k1.jpg");
        File second = picture("k2.png");
        byte[] firstBytes = Files.readAllBytes(first.toPath());
        byte[] secondBytes = Files.readAllBytes(second.toPath());
        // A LinkedHashMap keeps the fields in the order PassportID then PowerKey.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("PassportID", kim.getString("passportID"));
        fields.put("PowerKey", kim.getString("powerKey"));
        AtomicReference<String> answer = new AtomicReference<>();
        // Both failure overloads store the same marker, so the test does not depend on which one
        // is called.
        com.mf.baseUI.dialog.MyFileUploadIF listener = new com.mf.baseUI.dialog.MyFileUploadIF() {
            @Override
            public void OnSuccess(String result) {
                answer.set(result);
            }

            @Override
            public void OnFailed(String message) {
                answer.set("failed");
            }

            @Override
            public void OnFailed() {
                answer.set("failed");
            }
        };
        FileUtil.uploadMoreFile(listener, fields, "uploadFile_",
                Arrays.asList(first.getPath(), second.getPath()), ConfigUtil.uploadAvaterFile());
        // The data array lists one url per file in the order given: first, then second.
        JSONArray urls = new JSONObject(answer.get()).getJSONArray("data");
        assertArrayEquals(firstBytes, fetch(urls.getString(0)));
        assertArrayEquals(secondBytes, fetch(urls.getString(1)));

        // a server out of reach is a failure the caller hears of
        backend.server.stop();
        FileUtil.uploadMoreFile(listener, fields, "uploadFile_",
                Arrays.asList(picture("k3.jpg").getPath()), ConfigUtil.uploadAvaterFile());
        assertEquals("failed", answer.get());
    }

    @Test
    public void uploadWithoutSignInFailsWithTheServersMessage() throws Exception {
        Shell shell = new Shell();
        File picture = picture("x.jpg");
        shell.bridge.callPhotoAlbumAction("{\"method\":\"never\",\"Avatar\":\"0\",\"maxSelectCount\":\"3\","
                + "\"backGroundDrawable\":\"0\",\"type\":\"leaveMsg\",\"url\":\"\"}");
        albumChooses(picture);

        Backend.until(() -> hudMessage(shell).equals("\u8ba4\u8bc1\u5931\u8d25"));
        assertTrue(Shell.calls("never").isEmpty());
    }
}
