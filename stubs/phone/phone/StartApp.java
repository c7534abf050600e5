package phone;

import com.ralravio.zoo.technology.App_Main_Class;
import com.ralravio.zoo.technology.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start: runs the app on the stand-in phone with the videos of the folder in system property
 * "videos" and prints what the main screen shows. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Phone.setUp(new File(System.getProperty("videos")));
        App_Main_Class main = Phone.startApp();
        System.out.println("== " + Phone.title(main) + " ==");
        for (String row : Phone.rows(main.findViewById(R.id.album_recyclerview))) {
            System.out.println(row.isEmpty() ? "[ ]" : "[ " + row + " ]");
        }
    }
}
