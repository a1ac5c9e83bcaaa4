/*
 * A base screen for onboarding that subclasses feed with cards, background colours and a finish
 * action. onCreate wires the views and the next/back buttons, which move the pager by one page.
 * setOnboardPages installs an adapter that inflates one card view per page and draws the first
 * page. Every page change calls showPage, which sets the finish, next and back visibility, the dot
 * row and the root background. The setters touch views found in onCreate, so subclasses must call
 * them after super.onCreate. showNavigationControls only takes effect at the next showPage, so
 * call it before setOnboardPages.
 */
package com.moor.cc.options.intro2;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.moor.cc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding pager: one page per card over a background colour per page, dots for the page, "next"
 * and "back" controls (unless hidden), and the finish button on the last page.
 */
public abstract class AhoyOnboarderActivity extends AppCompatActivity {

    /**
     * The adapter reads this list directly. setOnboardPages replaces its contents in place rather
     * than swapping the list.
     */
    private final List<AhoyOnboarderCard> pages = new ArrayList<>();
    /**
     * This is optional. While null, or shorter than the page count, the root background is left as
     * the layout sets it.
     */
    private List<Integer> colors;
    private ViewPager pager;
    private Button finish;
    private TextView next;
    private TextView back;
    private TextView dots;
    private View root;
    /**
     * This is read only inside showPage, so changing it does not redraw the current page.
     */
    private boolean navigation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ahoy);
        root = findViewById(R.id.ahoy_root);
        pager = (ViewPager) findViewById(R.id.ahoy_pager);
        finish = (Button) findViewById(R.id.ahoy_btn_finish);
        next = (TextView) findViewById(R.id.ahoy_next);
        back = (TextView) findViewById(R.id.ahoy_back);
        dots = (TextView) findViewById(R.id.ahoy_dots);
        finish.setOnClickListener(v -> onFinishButtonPressed());
        // ViewPager clamps the index to its valid range. The buttons are also hidden on the first
        // and last page, so these lines do not step out of range in normal use.
        next.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));
        back.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    /**
     * Subclasses decide what finishing means, typically opening the next screen.
     */
    public abstract void onFinishButtonPressed();

    public void setFinishButtonTitle(String title) {
        finish.setText(title);
    }

    public void showNavigationControls(boolean show) {
        navigation = show;
    }

    /** One background colour resource per page, in page order. */
    public void setColorBackground(List<Integer> colorRes) {
        colors = colorRes;
    }

    /**
     * The cards are copied into the field before the adapter is set, so getCount already sees the
     * new size. showPage(0) is called directly because setting an adapter does not fire
     * onPageSelected for the first page.
     */
    public void setOnboardPages(List<AhoyOnboarderCard> cards) {
        pages.clear();
        pages.addAll(cards);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its root view, returned from instantiateItem, so
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AhoyOnboarderCard card = pages.get(position);
                View page = getLayoutInflater().inflate(R.layout.ahoy_card, container, false);
                ((ImageView) page.findViewById(R.id.ahoy_card_image)).setImageResource(card.imageResourceId);
                TextView title = (TextView) page.findViewById(R.id.ahoy_card_title);
                title.setText(card.title);
                TextView description = (TextView) page.findViewById(R.id.ahoy_card_description);
                description.setText(card.description);
                // A colour of 0 means "not set" (0 is never a valid resource id), and the layout's
                // own colour is kept. Non-zero values are colour resources resolved through
                // ContextCompat.
                if (card.titleColor != 0) {
                    title.setTextColor(ContextCompat.getColor(AhoyOnboarderActivity.this, card.titleColor));
                }
                if (card.descriptionColor != 0) {
                    description.setTextColor(ContextCompat.getColor(AhoyOnboarderActivity.this, card.descriptionColor));
                }
                if (card.backgroundColor != 0) {
                    page.findViewById(R.id.ahoy_card).setBackgroundColor(
                            ContextCompat.getColor(AhoyOnboarderActivity.this, card.backgroundColor));
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The object is the view returned by instantiateItem, so it can be removed
                // directly.
                container.removeView((View) object);
            }
        });
        showPage(0);
    }

    private void showPage(int position) {
        // For example, with 3 pages at position 2: last is true, so finish shows, next hides, back
        // shows if navigation is on, and the dots read "○○●". With no pages, position 0 is not
        // last, so finish stays hidden.
        boolean last = position == pages.size() - 1;
        finish.setVisibility(last ? View.VISIBLE : View.GONE);
        next.setVisibility(navigation && !last ? View.VISIBLE : View.GONE);
        back.setVisibility(navigation && position > 0 ? View.VISIBLE : View.GONE);
        StringBuilder d = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            d.append(i == position ? "●" : "○");
        }
        dots.setText(d);
        // The position check lets the colour list be shorter than the page list without an index
        // error.
        if (colors != null && position < colors.size()) {
            root.setBackgroundColor(ContextCompat.getColor(this, colors.get(position)));
        }
    }
}
