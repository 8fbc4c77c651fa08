/*
 * Hosts two pages in a ViewPager, an RN page at index 0 and an H5 page at index 1, and keeps the
 * tab view and the pager in step in both directions. The navigation bar's left button goes back
 * and its right button starts a QR scan through the router. The scanned text is parsed as JSON;
 * its target field chooses a page, which is shown and handed the text through QrCodeParseCallback.
 * Text that Gson cannot turn into a QrCodeData is shown in QrCodeTextActivity instead.
 */
package com.lanvitor.android.sdk.jarvis.debug.tool.ui.openpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.lanvitor.android.router.core.Callback;
import com.lanvitor.android.router.core.Router;
import com.lanvitor.android.sdk.jarvis.debug.tool.R;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisContainerTypeTabView;
import com.lanvitor.android.sdk.jarvis.debug.tool.ui.common.JarvisNavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenPageActivity extends AppCompatActivity implements JarvisNavigationBar.JarivsNavigationBarClickListener, JarvisContainerTypeTabView.OnClickStateListener, ViewPager.OnPageChangeListener {

    public JarvisNavigationBar mNavigationBar;
    public JarvisContainerTypeTabView mTabView;
    public ViewPager mViewPager;
    /**
     * Filled in the order given by the PAGE_VIEW_* constants; MyAdapter swaps in the instances
     * actually attached, and scanQrCode casts entries to QrCodeParseCallback.
     */
    public List<Fragment> mFragments;

    /**
     * Both an index into mFragments and a pager position, so they must match the order of the add
     * calls in initView.
     */
    public static final int PAGE_VIEW_RN_ITEM_POSITION = 0;
    public static final int PAGE_VIEW_H5_ITEM_POSITION = 1;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, OpenPageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jarvis_activity_open_page);
        initData();
        initView();
    }

    private void initData() {
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);

        mFragments = new ArrayList<>();
        mFragments.add(OpenPageRNFragment.newInstance());
        mFragments.add(OpenPageH5Fragment.newInstance());

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(this);
        // Starts on the RN page; the tab view is set to TAB_RN below to match.
        mViewPager.setCurrentItem(PAGE_VIEW_RN_ITEM_POSITION);
        // With only two pages, a limit of two keeps whichever page is off screen from being torn
        // down while the other is shown.
        mViewPager.setOffscreenPageLimit(2);

        mNavigationBar = findViewById(R.id.navigation_bar);
        mNavigationBar.setClickListener(this);

        mTabView = findViewById(R.id.tab_view);
        mTabView.setState(JarvisContainerTypeTabView.State.TAB_RN);
        mTabView.setOnClickStateListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Reached by swipes and by setCurrentItem; positions other than 0 and 1 leave the tab
        // unchanged.
        if (position == PAGE_VIEW_RN_ITEM_POSITION) {
            mTabView.setState(JarvisContainerTypeTabView.State.TAB_RN);
        } else if (position == PAGE_VIEW_H5_ITEM_POSITION) {
            mTabView.setState(JarvisContainerTypeTabView.State.TAB_H5);
        }
    }

    @Override
    public void onNavigationBarClick(JarvisNavigationBar.NavigationBarTag tag) {
        if (tag == JarvisNavigationBar.NavigationBarTag.LEFT) {
            onBackPressed();
        } else if (tag == JarvisNavigationBar.NavigationBarTag.RIGHT) {
            // Other tags, such as a middle title tap, do nothing.
            scanQrCode();
        }
    }

    /**
     * 扫码
     */
    private void scanQrCode() {
         // 扫描二维码
        String uri = "scheme://open/Kirin?plug[]=QRCode&QRCode[tools][]=torch";
        // The scan result arrives in onResult as a map whose "data" entry holds the scanned text
        // under "qrcodeResult".
        Router.parse(uri).call(this, new Callback() {
            @Override
            public void onResult(Map<String, Object> result) {
                // A missing or empty data map ends in the parse-failed toast, as does an empty
                // qrcodeResult.
                Map<String, Object> data = (Map<String, Object>) result.get("data");
                if (data != null && data.size() != 0) {
                    String qrcodeResult = (String) data.get("qrcodeResult");
                    boolean match = false;
                    if (!TextUtils.isEmpty(qrcodeResult)) {
                        Gson gson = new Gson();
                        QrCodeData qrCodeData = null;
                        try {
                            // Any Gson exception is swallowed and leaves qrCodeData null, which
                            // sends the raw text to QrCodeTextActivity; plain text such as "hello"
                            // is not a JSON object and ends up there.
                            qrCodeData = gson.fromJson(qrcodeResult, QrCodeData.class);
                        } catch (Exception e) {
                        }

                        if(qrCodeData == null){
                            startActivity(QrCodeTextActivity.getActivityIntent(OpenPageActivity.this, qrcodeResult));
                        }else{
                            QrCodeParseCallback callback = null;
                            // Example: {"target":"H5",...} switches to page 1 and gives the full
                            // text to the H5 fragment; a target other than "RN" or "H5" leaves
                            // callback null and ends in the toast.
                            if (TextUtils.equals(qrCodeData.target, "RN")) {
                                callback = (QrCodeParseCallback) mFragments.get(PAGE_VIEW_RN_ITEM_POSITION);
                                mViewPager.setCurrentItem(PAGE_VIEW_RN_ITEM_POSITION);
                            } else if (TextUtils.equals(qrCodeData.target, "H5")) {
                                callback = (QrCodeParseCallback) mFragments.get(PAGE_VIEW_H5_ITEM_POSITION);
                                mViewPager.setCurrentItem(PAGE_VIEW_H5_ITEM_POSITION);
                            }
                            // The fragment parses the text again itself and returns false when it
                            // does not accept it, which also shows the toast.
                            if (callback != null && callback.dealWithQrCode(qrcodeResult)) {
                                match = true;
                            }

                            if (!match) {
                                Toast.makeText(OpenPageActivity.this, R.string.jarvis_open_page_qrcode_parse_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Toast.makeText(OpenPageActivity.this, R.string.jarvis_open_page_qrcode_parse_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OpenPageActivity.this, R.string.jarvis_open_page_qrcode_parse_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onStateClick(JarvisContainerTypeTabView.State state) {
        // Tab taps move the pager; when the page actually changes, onPageSelected then sets the
        // same tab state again.
        if (state == JarvisContainerTypeTabView.State.TAB_RN) {
            mViewPager.setCurrentItem(PAGE_VIEW_RN_ITEM_POSITION);
        } else if (state == JarvisContainerTypeTabView.State.TAB_H5) {
            mViewPager.setCurrentItem(PAGE_VIEW_H5_ITEM_POSITION);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt fragment instances and records the instance actually attached (which may
     * be a restored one), so the objects in mFragments are the ones cast in scanQrCode.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
        }

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

    }



    /**
     * Only target is read here, to pick a page; any other JSON fields are left to the chosen
     * fragment's own parsing.
     */
    public static class QrCodeData {
        public String target;
    }

    /**
     * scanQrCode casts the chosen entry of mFragments to this type, so any page a target can
     * select must implement it.
     */
    public interface QrCodeParseCallback {
        /**
         * 处理二维码
         *
         * @param qrcodeResult 待解析的是二维码字符串
         * @return 解析成功返回true，解析失败返回false
         */
        boolean dealWithQrCode(String qrcodeResult);
    }
}
