/*
 * Pager adapter that shows one PictureCategoryBrowserFragment per category. Position i takes its
 * title from mTitleList and its pictures from mPhotoMap under key mKeyList[i], so the two lists
 * must stay index-aligned.
 */
package com.lanvitor.android.sdk.media.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanvitor.android.sdk.media.model.CategoryPicture;
import com.lanvitor.android.sdk.media.ui.picker.PictureCategoryBrowserFragment;
import com.lanvitor.android.sdk.media.widget.LazyFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAdapter extends LazyFragmentPagerAdapter {

  public Map<String, List<CategoryPicture>> mPhotoMap = new HashMap<>();

  public List<String> mKeyList = new ArrayList<>();

  public List<String> mTitleList = new ArrayList<>();

  public PhotoAdapter(FragmentManager fm, Map<String, List<CategoryPicture>> photoMap,
                      List<String> keyList, List<String> titleList) {
    super(fm);
    mPhotoMap = photoMap;
    mKeyList = keyList;
    mTitleList = titleList;
  }

  @Override
  public int getCount() {
    // The title list alone sets the page count, so the key list needs at least as many entries. A
    // null title list gives zero pages.
    return mTitleList == null ? 0 : mTitleList.size();
  }

  @Override
  public Fragment getItem(int position) {
    // A key with no map entry passes null pictures to the fragment.
    return PictureCategoryBrowserFragment.newInstance(mPhotoMap.get(mKeyList.get(position)));
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mTitleList.get(position);
  }
}
