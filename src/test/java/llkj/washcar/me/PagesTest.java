/*
 * Robolectric tests check the info screens: those built on a WebView must load the page the
 * backend serves, and fixed-text screens must show their set text. page() reads the last URL the
 * WebView shadow recorded and downloads it over java.net.URL. It then checks the HTML title, so
 * TestBackend has to answer real HTTP requests. Only the message-details check needs a login, so
 * it runs last.
 */
package llkj.washcar.me;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.Scanner;

import llkj.washcar.MainActivity;
import llkj.washcar.R;
import llkj.washcar.TestBackend;
import llkj.washcar.login.RegisterActivity;
import llkj.washcar.login.UserAgreementActivity;
import llkj.washcar.ticket.ServiceAgreementActivity;
import llkj.washcar.ticket.ServiceAreaActivity;
import llkj.washcar.washcar.ActionDetailsActivity;
import llkj.washcar.washcar.MessageDetailsActivity;

import static llkj.washcar.login.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    @Before
    public void setUp() {
        // No login here; the public pages are opened logged out.
        TestBackend.reset();
    }

    /** Checks the page the backend answers at the URL the screen's WebView loaded; returns the URL. */
    private static String page(Activity a, String title) throws Exception {
        String url = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
        // With \A as the delimiter the Scanner returns the whole response as one token.
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(url, in.useDelimiter("\\A").next().contains("<title>" + title + "</title>"));
        }
        return url;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void webScreensLoadTheirBackendPages() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("me", "0"));
        int[] rows = {R.id.rl_car_type_presentation, R.id.rl_servies_presentation, R.id.rl_product_presentation, R.id.rl_faq};
        String[] titles = {"服务车型说明", "服务介绍", "产品介绍", "常见问题解答"};
        // The four rows share FAQActivity and differ by the type in the URL: row i asks for type
        // i+1, so the FAQ row (i = 3) loads type=4.
        for (int i = 0; i < 4; i++) {
            main.findViewById(rows[i]).performClick();
            FAQActivity faq = next(main, FAQActivity.class);
            // The title bar's second child holds the page heading.
            assertEquals(titles[i], titleChild(faq, 1).getText().toString());
            assertTrue(page(faq, titles[i]).endsWith("login/introduce&type=" + (i + 1)));
        }
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        register.findViewById(R.id.tv_agree).performClick();
        assertTrue(page(next(register, UserAgreementActivity.class), "用户协议").endsWith("carwash/server&type=1"));
        assertTrue(page(open(ServiceAgreementActivity.class, new Intent()), "购买服务协议").endsWith("carwash/server&type=2"));

        // The message-details request needs a logged-in user, so the token is taken only now.
        String user = "userInfoId=1&assoc_token=" + TestBackend.logIn().assoc_token;
        MessageDetailsActivity details = open(MessageDetailsActivity.class,
                new Intent().putExtra("messageId", "2").putExtra("type", "system"));
        assertEquals("消息详情", titleChild(details, 1).getText().toString());
        // Polls carwash/num until it reports right as "2" before the details page is checked.
        TestBackend.await(() -> TestBackend.post("carwash/num", user).contains("\"right\":\"2\""));
        // The loaded URL carries the message id from the intent.
        assertTrue(page(details, "服务区域扩大").contains("messageId=2"));
    }

    @Test
    public void fixedTextScreensShowTheirTexts() {
        // These screens show fixed titles and need no backend.
        assertEquals("闪洗洗车产品体系介绍：", text(open(ProductPresentationActivity.class, new Intent()), R.id.tv_title));
        assertEquals("闪洗洗车服务介绍：", text(open(ServiccePresentationActivity.class, new Intent()), R.id.tv_title));
        assertEquals("服务车型说明:", text(open(ServiceCarTypePresentationActivity.class, new Intent()), R.id.tv_title));
        assertEquals("活动详情", titleChild(open(ActionDetailsActivity.class, new Intent()), 1).getText().toString());
        ServiceAreaActivity area = open(ServiceAreaActivity.class, new Intent().putExtra("city", "北京市"));
        assertEquals("北京市现在开通的服务区域为:", text(area, R.id.tv_title));
        // The area list arrives from the backend after the screen opens, so it is polled.
        TestBackend.await(() -> text(area, R.id.tv_content).equals("朝阳区、海淀区、东城区。"));
    }
}
