// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: only what the app's tab hosts use.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the selected title. It is given each title's bounds and the bounds of its text.
 */
public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
