// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: only what the app's tab hosts use.
package net.lucode.hackware.magicindicator.abs;

/**
 * The tab strip shown by a MagicIndicator; it follows the pager's scroll and selection.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
