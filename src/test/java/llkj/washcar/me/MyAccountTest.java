/*
 * Robolectric tests check which screen each me-tab row opens, logged out or in. They also cover
 * editing name and sex in MyAccountActivity, keeping those edits over an app restart, logging out,
 * uploading an avatar, and the name rules. The tests reuse LoginTest's helpers and check the
 * backend's record through stored, not only what the screens show. Robolectric never delivers an
 * activity result on its own, so answer hands each finished edit screen's result back to the
 * account screen. Only then can the test wait for the app's user to change.
 */
package llkj.washcar.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import llkj.washcar.MainActivity;
import llkj.washcar.MyApplication;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.bean.DataBean;
import llkj.washcar.login.LoginActivity;

import static llkj.washcar.login.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    private MyApplication app;
    private MainActivity main;

    @Before
    public void setUp() {
        TestBackend.reset();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    private static MainActivity meTab() {
        // The tests use the me extra set to 0 to open MainActivity on the tab whose rows they
        // click.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("me", "0")).setup().get();
    }

    private MyAccountActivity openAccount() {
        main = meTab();
        main.findViewById(R.id.rl_user).performClick();
        // main is kept in a field so the restart test can read the tab that opened the account
        // screen.
        return next(main, MyAccountActivity.class);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void answer(Activity from, Activity started) {
        // The started screen must already have finished with a result. The request is taken from
        // the starter so that receiveResult matches the original for-result call.
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    private static String stored(DataBean.UserBean user) {
        // The backend takes the user's token under the parameter name assoc_token.
        return TestBackend.post("userinfo/index", "userInfoId=" + user.userInfoId + "&assoc_token=" + user.assoc_token);
    }

    private static String opens(MainActivity main, int row) {
        main.findViewById(row).performClick();
        // This throws a NullPointerException if the click started nothing, so a row that should
        // open a screen fails loudly.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabRowsOpenTheirScreens() {
        MainActivity out = meTab();
        assertEquals(View.VISIBLE, out.findViewById(R.id.tv_login).getVisibility());
        TestBackend.await(() -> text(out, R.id.tv_tel).equals("400-800-8888"));
        // Logged out, the cars row sends the user to LoginActivity with a toast instead of opening
        // the car list.
        assertEquals(LoginActivity.class.getName(), opens(out, R.id.rl_cars));
        assertEquals("您还未登陆", getTextOfLatestToast());

        TestBackend.logIn();
        MainActivity in = meTab();
        assertEquals(MyAccountActivity.class.getName(), opens(in, R.id.rl_user));
        assertEquals(GoldTicketActivity.class.getName(), opens(in, R.id.rl_balance_presentation));
        in.findViewById(R.id.rl_cars).performClick();
        Intent cars = shadowOf(in).getNextStartedActivity();
        assertEquals(MyCarsActivity.class.getName(), cars.getComponent().getClassName());
        // The car list travels in the intent as a serializable extra, here the two cars of the
        // logged-in user.
        assertEquals(2, ((List<?>) cars.getSerializableExtra("carInfo")).size());
    }

    @Test
    public void nameAndSexAreSavedKeptOverARestartAndLogOutClearsTheUser() {
        DataBean.UserBean user = TestBackend.logIn();
        MyAccountActivity account = openAccount();
        account.findViewById(R.id.rl_name).performClick();
        NameActivity name = next(account, NameActivity.class);
        assertEquals("张三", text(name, R.id.et_name));
        type(name, R.id.et_name, "张三丰");
        name.findViewById(R.id.tv_submit).performClick();
        answer(account, name);
        // The saved name reaches the app's user object only after the backend replies, so the test
        // waits for it.
        TestBackend.await(() -> "张三丰".equals(app.getUserinfobean().getUserName()));

        account.findViewById(R.id.rl_sex).performClick();
        SexActivity sex = next(account, SexActivity.class);
        sex.findViewById(R.id.rl_female).performClick();
        sex.findViewById(R.id.tv_submit).performClick();
        answer(account, sex);
        TestBackend.await(() -> "2".equals(app.getUserinfobean().getSex()));
        String reply = stored(user);
        assertTrue(reply, reply.contains("\"username\":\"张三丰\"") && reply.contains("\"sex\":\"2\""));

        // Calling onCreate again makes the app reload the user it kept, and the new account screen
        // and tab must then show the saved name and sex.
        app.onCreate();   // the app starts again and reads what it kept
        account = openAccount();
        assertEquals("张三丰", text(main, R.id.tv_name));
        assertEquals("女", text(account, R.id.tv_sex));

        account.findViewById(R.id.tv_logout).performClick();
        // Logging out asks for confirmation first, and tv_yes confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        MainActivity loggedOut = next(account, MainActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.tv_login).getVisibility());
        // After logout, the app's user has an empty id and the backend marks the account with
        // state 0.
        assertEquals("", app.getUserinfobean().getUserInfoId());
        assertTrue(stored(user).contains("\"state\":0"));
    }

    @Test
    public void pickedAvatarIsUploadedStoredAndShown() throws Exception {
        DataBean.UserBean user = TestBackend.logIn();
        MyAccountActivity account = openAccount();
        account.findViewById(R.id.civ_head).performClick();
        // The head image opens a popup window, reached through the application shadow, which
        // offers the album.
        View dialog = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("修改头像", ((android.widget.TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_album).performClick();

        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG drawn with ImageIO gives the screen real image bytes to decode and
        // upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Registering the stream under this content URI makes the resolver return those bytes when
        // the screen opens the picked picture.
        shadowOf(account.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        awaitToast("头像设置成功");
        String image = app.getUserinfobean().getImage();
        // The uploaded file name starts with u, and the backend record must hold the same name.
        assertTrue(image, image.startsWith("u") && stored(user).contains("\"image\":\"" + image + "\""));
        String shown = "http://api.example/upload/" + image;
        // Universal Image Loader keys its memory cache by URI plus a size suffix, so a key that
        // starts with the image's URL proves the avatar was loaded for display.
        TestBackend.await(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(shown)));
    }

    @Test
    public void nameScreenRefusesNamesOutsideItsRules() {
        NameActivity name = Robolectric.buildActivity(NameActivity.class,
                new Intent().putExtra("name", "张三").putExtra("MyName", "0")).setup().get();
        // These are the same four-to-sixteen rules as on UserInfoActivity: abc is 3, seventeen
        // letters is 17, and a trailing space counts as a special character.
        refuses(name, R.id.et_name, R.id.tv_submit, "", "请输入姓名", "abc", "姓名最短为4个字符",
                "abcdefghijklmnopq", "姓名最长为16个字符", "张三 ", "请不要输入特殊字符");
        assertFalse(name.isFinishing());
        // ab张 is accepted, which fits a count of one per letter and two per Chinese character: 1 +
        // 1 + 2 = 4.
        type(name, R.id.et_name, "ab张");
        name.findViewById(R.id.tv_submit).performClick();
        assertTrue(name.isFinishing());
        // The accepted name goes back to the caller as the name extra.
        assertEquals("ab张", shadowOf(name).getResultIntent().getStringExtra("name"));
    }
}
