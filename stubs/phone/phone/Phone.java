package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralravio.zoo.technology.App_Main_Class;
import com.ralravio.zoo.technology.App_Start_Class;
import com.ralravio.zoo.technology.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in phone the start and the tests run on, inside Robolectric: its media store
 * (MediaStoreProvider) filled from a folder, a media player that plays every existing file (one
 * millisecond per byte), a media scanner that drops deleted files from the media store, storage
 * and phone-state permissions granted, no leave to write the system settings, and loads run at
 * once.
 */
public class Phone {

    public static MediaStoreProvider setUp(File folder) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        MediaStoreProvider provider = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        provider.scan(folder);
        IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFile.addDataScheme("file");
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                provider.scanFile(new File(intent.getData().getPath()));
            }
        }, scanFile);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = new File(((String) ReflectionHelpers.getField(source, "dataSource")).replaceFirst("^file://", ""));
            return file.isFile() ? new ShadowMediaPlayer.MediaInfo((int) file.length(), 0) : null;
        });
        // AsyncTask work then runs on the calling thread instead of a background pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A real phone's external storage already holds this folder; here it is made.
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        // Until the user allows it, an app may not write the system settings.
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ERRORED);
        return provider;
    }

    /**
     * Starts the app at App_Start_Class and returns the main screen it opens after 1.1 s, loaded.
     */
    public static App_Main_Class startApp() {
        Robolectric.buildActivity(App_Start_Class.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next.getComponent() == null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        App_Main_Class main = Robolectric.buildActivity(App_Main_Class.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The texts of each row a list shows, its views' texts joined by " | "; an empty row is "".
     */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            for (int id : new int[]{R.id.row_name, R.id.row_detail, R.id.row_size}) {
                TextView view = row.findViewById(id);
                if (view != null && view.getText().length() > 0) {
                    text.append(text.length() > 0 ? " | " : "").append(view.getText());
                }
            }
            rows.add(text.toString());
        }
        return rows;
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_tital)).getText().toString();
    }
}
