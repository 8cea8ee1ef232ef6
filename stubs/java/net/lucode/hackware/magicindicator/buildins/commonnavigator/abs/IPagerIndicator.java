// Stand-in for MagicIndicator 1.x's IPagerIndicator (not served by a registry): draws the selection mark under the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Left, top, right and bottom of each title, four ints a title. */
    void onPositionDataProvide(List<int[]> positions);
}
