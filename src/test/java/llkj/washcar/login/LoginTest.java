/*
 * Robolectric tests drive the login, registration, password-reset, QQ-binding and profile-name
 * screens. They type into views and click, wait for TestBackend replies, then use next to follow
 * each started intent into the next activity. setUp resets the backend and the static fields other
 * screens keep, so every test begins logged out on a fresh LoginActivity. The public static
 * helpers are shared with other test classes. refuses combines type, a click and error to check
 * several validation cases in one call, and meTab waits until the me tab has its data before tests
 * read it.
 */
package llkj.washcar.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import llkj.washcar.MainActivity;
import llkj.washcar.MyApplication;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.bean.UserInfoBean;
import llkj.washcar.order.EvaluateOrderActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String NEW_PHONE = "13900001111";
    private LoginActivity login;

    @Before
    public void setUp() {
        TestBackend.reset();
        // These static fields outlive a single activity, so they are reset here so that state left
        // by an earlier test does not carry into this one.
        MainActivity.instance = null;
        EvaluateOrderActivity.finish = false;
        System.clearProperty("sharesdk.uid");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Builds the activity that {@code from} started last, from the intent it gave. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Screens often start the next activity only after a backend reply, so this waits for one.
        // peek leaves the intent queued, while getNextStartedActivity on the next line removes it,
        // so a later call to next looks at the following start.
        TestBackend.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen, and setup runs it
        // through create, start and resume before the test touches its views.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types as the user does (which clears the field's error). */
    public static void type(Activity a, int id, String value) {
        TextView field = a.findViewById(id);
        field.setText(value);
        // refuses reads the error after each submit, so clearing it here matters: a message left
        // over from the previous case would otherwise pass even if the new input raised none.
        field.setError(null);
    }

    public static String error(Activity a, int id) {
        // A field with no error yields the text "null" here, because String.valueOf turns a null
        // CharSequence into that word. The register test relies on this to show that the first
        // password passed.
        return String.valueOf(((TextView) a.findViewById(id)).getError());
    }

    /** Pairs {input, error}: each typed into the field and submitted leaves that error on the field. */
    public static void refuses(Activity a, int field, int submit, String... cases) {
        // Cases come in pairs, so an odd count throws on cases[i + 1]. The input is used as the
        // assertion message, so a failure names its case. For example, the pair "" and 请输入手机号
        // types an empty phone, clicks submit and expects that error on the field.
        for (int i = 0; i < cases.length; i += 2) {
            type(a, field, cases[i]);
            a.findViewById(submit).performClick();
            assertEquals(cases[i], cases[i + 1], error(a, field));
        }
    }

    /** The title bar's child: 1 the title, 2 the right-hand text. */
    public static TextView titleChild(Activity a, int index) {
        // openRegister clicks index 2 to reach RegisterActivity, and CarBrandTest reads index 1
        // for a picker's title.
        return (TextView) ((ViewGroup) a.findViewById(R.id.title)).getChildAt(index);
    }

    public static void awaitToast(String text) {
        // Toasts often follow a backend reply, so this polls the latest toast instead of reading
        // it once.
        TestBackend.await(() -> text.equals(getTextOfLatestToast()));
    }

    /** The MainActivity that {@code from} opened, on 我的 once its customer line has arrived. */
    public static MainActivity meTab(Activity from) {
        MainActivity main = next(from, MainActivity.class);
        // The service phone line arrives after the tab opens. Waiting for tv_tel to fill keeps the
        // later reads of the tab from racing that load.
        TestBackend.await(() -> text(main, R.id.tv_tel).length() > 0);
        return main;
    }

    private void logIn(String phone, String password) {
        type(login, R.id.et_user, phone);
        type(login, R.id.et_pwd, password);
        login.findViewById(R.id.tv_login).performClick();
    }

    /** Presses 获取验证码 and returns the code the SMS brings (the one sent to the screen). */
    private static String sendCode(Activity screen, String phone) {
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.tv_getCode).performClick();
        // The screen keeps the SMS code in an int field named code, read here by reflection. 0
        // means no code yet, so the wait ends only once the reply sets it.
        TestBackend.await(() -> (int) ReflectionHelpers.getField(screen, "code") != 0);
        return String.valueOf((int) ReflectionHelpers.getField(screen, "code"));
    }

    private static String wrong(String code) {
        // Returns a six-digit code that differs from the real one: 123456, unless the real one is
        // 123456, in which case 654321.
        return code.equals("123456") ? "654321" : "123456";
    }

    /** Fills code and both passwords and presses the bottom button (注册 / 完成). */
    private static void submit(Activity screen, String code, String pwd, String rePwd) {
        type(screen, R.id.et_code, code);
        type(screen, R.id.et_pwd, pwd);
        type(screen, R.id.et_rePwd, rePwd);
        // The register, find-password and bind-phone screens all use tv_register for this button,
        // so one helper serves all three.
        screen.findViewById(R.id.tv_register).performClick();
    }

    private RegisterActivity openRegister() {
        titleChild(login, 2).performClick();
        return next(login, RegisterActivity.class);
    }

    @Test
    public void logInFromMeTabShowsTheProfile() {
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        start.findViewById(R.id.tv_tab_me).performClick();
        // The login row is read only after the me tab has been shown, so the test waits for it
        // before clicking.
        TestBackend.await(() -> start.findViewById(R.id.rl_user) != null);
        start.findViewById(R.id.rl_user).performClick();
        login = next(start, LoginActivity.class);

        // Trying a wrong password first must toast and start nothing, which shows that only a good
        // login leaves the screen.
        logIn(TestBackend.PHONE, "654321");
        awaitToast("手机号或密码错误");
        assertNull(shadowOf(login).peekNextStartedActivity());
        logIn(TestBackend.PHONE, TestBackend.PASSWORD);
        MainActivity me = meTab(login);
        assertEquals("张三", text(me, R.id.tv_name));
        // The mask keeps the first three and last four digits, with four stars between them.
        assertEquals("138****8000", text(me, R.id.tv_phone));
        assertEquals("奥迪  A4L", text(me, R.id.tv_car_type));
        assertEquals("【 京A12345 】", text(me, R.id.tv_car_id));
        assertEquals("2", text(me, R.id.tv_car_num));
        assertEquals("400-800-8888", text(me, R.id.tv_tel));
        assertEquals("服务时间：08:00-20:00", text(me, R.id.tv_server_time));
        // A successful login finishes both LoginActivity and the MainActivity it came from,
        // leaving only the new me tab.
        assertTrue(login.isFinishing() && start.isFinishing());
    }

    @Test
    public void registerWithCodeAndProfileLogsTheNewUserIn() {
        RegisterActivity register = openRegister();
        String code = sendCode(register, NEW_PHONE);
        TextView getCode = register.findViewById(R.id.tv_getCode);
        // Right after sending, the button reads 59 seconds and can't be clicked. Idling the main
        // looper for 30 seconds leaves 59 - 30 = 29, so the countdown ticks once a second.
        assertEquals("59秒后可重发", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("29秒后可重发", getCode.getText().toString());
        submit(register, code, "abc12345", "abc12345");

        UserInfoActivity info = next(register, UserInfoActivity.class);
        type(info, R.id.et_name, "李四");
        info.findViewById(R.id.rb_sex_2).performClick();
        info.findViewById(R.id.tv_submit).performClick();
        MainActivity me = meTab(info);
        assertEquals("李四", text(me, R.id.tv_name));
        assertEquals("139****1111", text(me, R.id.tv_phone));
        assertEquals("0", text(me, R.id.tv_car_num));
        // Asking the backend directly confirms that the new account kept the password and the sex
        // set by rb_sex_2, not just what the screens show.
        String reply = TestBackend.post("login/index", "iphone=" + NEW_PHONE + "&password=abc12345");
        assertTrue(reply, reply.contains("\"state\":1") && reply.contains("\"sex\":\"2\""));
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        login.findViewById(R.id.tv_find_pwd).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);
        // sendCode runs first as submit's argument, so the real code is in hand before the form is
        // filled.
        submit(find, sendCode(find, TestBackend.PHONE), "newpass88", "newpass88");
        awaitToast("修改成功");
        assertTrue(find.isFinishing());

        // After the reset, the old password must fail and the new one must succeed.
        logIn(TestBackend.PHONE, TestBackend.PASSWORD);
        awaitToast("手机号或密码错误");
        logIn(TestBackend.PHONE, "newpass88");
        assertEquals("张三", text(meTab(login), R.id.tv_name));
    }

    @Test
    public void unboundQqBindsAPhoneThenLogsInStraightAway() {
        // With the backend reset, the first QQ login finds no bound phone and is sent to
        // BandPhoneActivity.
        login.findViewById(R.id.rl_qq).performClick();
        awaitToast("没有绑定手机号");
        BandPhoneActivity band = next(login, BandPhoneActivity.class);
        submit(band, sendCode(band, "13900002222"), "qqpass123", "qqpass123");
        MainActivity me = meTab(band);
        assertEquals("闪洗用户", text(me, R.id.tv_name));
        assertEquals("139****2222", text(me, R.id.tv_phone));

        UserInfoBean user = ((MyApplication) RuntimeEnvironment.getApplication()).getUserinfobean();
        // A phone bound through QQ gets the default name and sex 1. The avatar arrives later, so
        // the test waits for an image name starting with u.
        assertEquals("1", user.getSex());
        TestBackend.await(() -> user.getImage() != null && user.getImage().startsWith("u"));
        // The record is read with the user's access token passed as assoc_token. This proves the
        // image was stored on the backend and not only in the app.
        String stored = TestBackend.post("userinfo/index", "userInfoId=" + user.getUserInfoId()
                + "&assoc_token=" + user.getAccess_token());
        assertTrue(stored, stored.contains("\"image\":\"" + user.getImage() + "\""));

        // Once the binding exists, a QQ login from a fresh LoginActivity goes straight to the me
        // tab with no bind screen in between.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_qq).performClick();
        assertEquals("闪洗用户", text(meTab(login), R.id.tv_name));
    }

    @Test
    public void loginChecksPhoneAndPasswordLength() {
        // The toast asserted next comes from the last phone case, an 11-digit number the screen
        // still refuses.
        refuses(login, R.id.et_user, R.id.tv_login, "", "请输入手机号", "12800138000", "请输入正确的手机号码");
        assertEquals("请填写合法的手机号码", getTextOfLatestToast());
        // Five characters is too short and fifteen too long, so accepted login passwords lie
        // between those lengths.
        refuses(login, R.id.et_pwd, R.id.tv_login, "", "请输入密码", "12345", "密码长度不能小于6位",
                "123456789012345", "密码长度不能大于14位");
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerRefusesTakenPhoneBadPasswordsAndWrongCode() {
        RegisterActivity register = openRegister();
        type(register, R.id.et_phone, TestBackend.PHONE);
        register.findViewById(R.id.tv_getCode).performClick();
        // A taken phone toasts and the button keeps its label, so no countdown starts.
        awaitToast("该手机号已注册");
        assertEquals("获取验证码", text(register, R.id.tv_getCode));

        String code = sendCode(register, NEW_PHONE);
        type(register, R.id.et_code, code);
        // The code is typed once before the cases, because refuses changes only the password
        // field. Seven characters is refused as too short, as is any all-digit, all-letter or
        // all-symbol password, while the eight-character mix abc!@#$% passes.
        refuses(register, R.id.et_pwd, R.id.tv_register, "abc1234", "密码长度必须大于8位", "abcd12345678901",
                "密码长度不能大于14位", "12345678", "密码不能为纯数字", "abcdefgh", "密码不能为纯字母", "!@#$%^&*", "密码不能为纯符号");
        assertEquals("请按要求填写注册信息", getTextOfLatestToast());
        submit(register, code, "abc!@#$%", "abc!@#$&");
        // "null" means the password itself passed, and the mismatch is flagged on the repeat field
        // only.
        assertEquals("null", error(register, R.id.et_pwd));
        assertEquals("两次密码不一致", error(register, R.id.et_rePwd));
        submit(register, wrong(code), "abc!@#$%", "abc!@#$%");
        assertEquals("验证码输入错误", getTextOfLatestToast());
        assertNull(shadowOf(register).peekNextStartedActivity());

        // The first click unchecks the agreement, so it starts checked. The second click rechecks
        // it, and the same form then goes through.
        register.findViewById(R.id.iv_agree).performClick();
        submit(register, code, "abc!@#$%", "abc!@#$%");
        assertEquals("请先阅读并同意《用户协议》", getTextOfLatestToast());
        assertNull(shadowOf(register).peekNextStartedActivity());
        register.findViewById(R.id.iv_agree).performClick();
        submit(register, code, "abc!@#$%", "abc!@#$%");
        next(register, UserInfoActivity.class);
    }

    @Test
    public void findPwdRefusesUnknownPhoneAndWrongCode() {
        login.findViewById(R.id.tv_find_pwd).performClick();
        FindPwdActivity find = next(login, FindPwdActivity.class);
        type(find, R.id.et_phone, "13900009999");
        find.findViewById(R.id.tv_getCode).performClick();
        awaitToast("该手机号未注册");
        // The wrong code is derived from a real one sent to the registered phone, so only the code
        // check can refuse this submit.
        submit(find, wrong(sendCode(find, TestBackend.PHONE)), "newpass88", "newpass88");
        assertEquals("验证码输入错误", getTextOfLatestToast());
        assertFalse(find.isFinishing());
    }

    @Test
    public void userInfoNameMustBeFourToSixteenWide() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The cases fit a width where each Chinese character counts two and each ASCII character
        // one. 李a is 3, under four; nine Chinese characters are 18, over sixteen; 李四_1 is 6,
        // within range but holding an underscore.
        refuses(info, R.id.et_name, R.id.tv_submit, "李a", "姓名最短为4个字符", "李四王五赵六孙七周", "姓名最长为16个字符",
                "李四_1", "请不要输入特殊字符");
        assertEquals("请检查姓名格式", getTextOfLatestToast());
        // A name of only a space is treated as empty. No dialog may be showing afterwards, which
        // shows nothing was submitted.
        type(info, R.id.et_name, " ");
        info.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入姓名", getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
