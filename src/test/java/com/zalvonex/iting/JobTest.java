package com.zalvonex.iting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.zalvonex.iting.Server.ReceiveMsgService;
import com.zalvonex.iting.app.MainApplication;
import com.zalvonex.iting.utils.ImageLoad;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the job tests: the app is booted from its manifest with the sample backend data, and
 * this class does the host's part a phone would (granted permissions, the bound service, media
 * that plays), plus the steps a user takes on every path (logging in, idling the main looper).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    /** The sample user of stubs/leancloud/seed.json. */
    protected static final String PHONE = "13800138000", PASSWORD = "12345678",
            USER_ID = "57f2c8a0a22b9d0061fc1a2b";

    protected Application app;

    @Before
    public void host() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ReceiveMsgService service = Robolectric.buildService(ReceiveMsgService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ReceiveMsgService.class), service.onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A phone starts each app process with fresh statics; Robolectric keeps them from test to
        // test, and the image loader's queue would deliver to an earlier test's main looper.
        MainApplication.wyid = null;
        Field imageLoader = ImageLoad.class.getDeclaredField("imageLoader");
        imageLoader.setAccessible(true);
        imageLoader.set(null, null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs the sample user in through the login screen, as a user does. */
    protected static void logIn() {
        LogoinActivity login = start(LogoinActivity.class);
        ((EditText) login.findViewById(R.id.l_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.l_mima)).setText(PASSWORD);
        login.findViewById(R.id.l_logo).performClick();
        idle();
    }

    /** The URL of the sample user's avatar, which the app copies into the user's posts. */
    protected static String avatarUrl() {
        return rows("_User").get(0).getAVFile("userphoto").getUrl();
    }

    /** The image of page i (from 0) of the sample book 57b8009a79bc44005b98905c. */
    protected static AVObject page(int i) {
        return rows("BookDec").get(i);
    }

    /** The backend's rows of a class, as the app's own queries see them. */
    protected static List<AVObject> rows(String className) {
        final List<AVObject> rows = new ArrayList<>();
        new AVQuery<AVObject>(className).findInBackground(new FindCallback<AVObject>() {
            @Override
            public void done(List<AVObject> list, AVException e) {
                if (list != null) rows.addAll(list);
            }
        });
        idle();
        return rows;
    }
}
