/*
 * Drives the home screen of a signed-in account against the test server. It covers opening home by
 * its route, the mine tab's user centre, keeping the restored web fragment after recreation,
 * browser deep links that carry an order page, and the add-car flow. Before each test the account
 * store is cleared and the account is signed in again.
 */
package com.lanvitor.matador.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvitor.android.jarvis.webview.core.JarvisWebviewActivity;
import com.lanvitor.android.jarvis.webview.core.JarvisWebviewFragment;
import com.lanvitor.android.router.core.IntellijCall;
import com.lanvitor.matador.Waits;
import com.lanvitor.matador.home.setting.SaveQRCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServerRunner;

@RunWith(StubServerRunner.class)
public class HomeTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() throws Exception {
        // Drops the token and user info an earlier test left in memory, then stores the account
        // whose WeChat is already bound.
        Waits.noAccount();
        Waits.signedIn("13800000001", "secret1");
    }

    HomeActivity openHome(Intent intent) throws Exception {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheOrderSiteThenTheMineTabWithTheUserCentre() throws Exception {
        // The route only starts HomeActivity, so the activity is built here from the intent it
        // recorded.
        IntellijCall.create("home_page", "open").call(app);
        HomeActivity home = openHome(Waits.started(HomeActivity.class));
        // The web fragment is added with its class name as its tag, and its URL argument holds the
        // order site's root page.
        JarvisWebviewFragment web = (JarvisWebviewFragment) home.getSupportFragmentManager()
                .findFragmentByTag(JarvisWebviewFragment.class.getName());
        assertEquals("https://cheniu-order.example//#/", web.getArguments().getString(JarvisWebviewFragment.ARGUMENT_URL));

        home.findViewById(R.id.mine).performClick();
        // The user centre fills in only after the user info comes back, so this polls until the
        // name view exists and shows some text.
        TextView name = Waits.until(() -> {
            View view = home.findViewById(R.id.user_name);
            return view != null && ((TextView) view).length() > 0 ? (TextView) view : null;
        });
        assertEquals("张三", name.getText().toString());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.user_transaction_item)).getChildCount());
        assertEquals(View.GONE, home.findViewById(R.id.complete_user_info).getVisibility());
        // follow the official account: WeChat is bound already, so the QR code dialog opens
        home.findViewById(R.id.follow_we_chat).performClick();
        assertTrue(Waits.until(() -> ShadowDialog.getLatestDialog() instanceof SaveQRCodeDialog));
    }

    @Test
    public void homeFragmentKeepsItsRestoredWebFragmentWhenRecreated() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container_view, new HomeFragment(), HomeFragment.TAG).commitNow();
        // recreate() destroys and rebuilds the activity, and the fragment manager restores
        // HomeFragment under its tag.
        HomeFragment fragment = (HomeFragment) home.recreate().get().getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        // createWebFragment must hand back the restored web fragment, which is already added,
        // instead of a new one.
        assertTrue(fragment.createWebFragment().isAdded());
    }

    @Test
    public void aBrowserLinkOpensTheOrderDetailOverHome() throws Exception {
        // Uri.encode escapes the order URL's ?, # and = characters, so the whole URL travels as
        // the single h5Url value.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("matador://open/home_page?fromBrowser=true&h5Url="
                + Uri.encode("https://cheniu-order.example/#/orderDetail?id=7")));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        // SplashActivity passes the decoded h5Url on to HomeActivity, and HomeActivity opens it as
        // the url extra of the web view activity.
        Intent homeIntent = Waits.started(HomeActivity.class);
        assertEquals("https://cheniu-order.example/#/orderDetail?id=7", homeIntent.getStringExtra("h5Url"));
        openHome(homeIntent);
        Intent detail = Waits.started(JarvisWebviewActivity.class);
        assertEquals("https://cheniu-order.example/#/orderDetail?id=7", detail.getStringExtra("url"));
    }

    @Test
    public void aBrowserLinkWithAFlagWithoutValueKeepsTheWholeOrderUrl() throws Exception {
        // fromBrowser has no value here, and the order URL's inner & is encoded as %26. h5Url must
        // still decode to the URL holding both id and tab.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("matador://open/home_page?fromBrowser&h5Url="
                + Uri.encode("https://cheniu-order.example/#/orderDetail?id=7&tab=2")));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent homeIntent = Waits.started(HomeActivity.class);
        assertEquals("https://cheniu-order.example/#/orderDetail?id=7&tab=2", homeIntent.getStringExtra("h5Url"));
    }

    @Test
    public void addCarChecksTheWeChatBindingThenOpensThePage() throws Exception {
        HomeActivity home = openHome(new Intent());
        home.findViewById(R.id.add_car).performClick();
        // The add-car button shows an AddCarDialog. Because this account's WeChat is bound, the
        // sell-used entry leads straight to the release-car page.
        AddCarDialog dialog = (AddCarDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_add_car_sell_used).performClick();
        Intent page = Waits.started(JarvisWebviewActivity.class);
        assertEquals("https://cheniu-order.example//#/releaseCar", page.getStringExtra("url"));
        assertTrue(!dialog.isShowing());
    }
}
