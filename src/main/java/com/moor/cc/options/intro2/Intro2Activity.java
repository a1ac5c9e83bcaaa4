/*
 * Shows a three-card onboarding sequence on the inherited onboarding screen, then opens the login
 * screen when its finish button is pressed. onCreate builds the cards, gives each the same white
 * background, black title and grey description colours, and sets the finish label. It also hides
 * the navigation controls and supplies three background colour resources before handing the pages
 * to the base class. onFinishButtonPressed starts the login activity and closes this one.
 */
package com.moor.cc.options.intro2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.moor.cc.R;
import com.moor.cc.options.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class Intro2Activity extends AhoyOnboarderActivity {

    /**
     * Static entry point so any Context, not only an Activity, can open the intro; no extras are
     * passed.
     */
    public static void startIntro2Activity(Context context) {
        Intent intent = new Intent(context, Intro2Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AhoyOnboarderCard ahoyOnboarderCard1 = new AhoyOnboarderCard("移动客服", "随时处理客服消息", R.drawable.intro_kefu);
        AhoyOnboarderCard ahoyOnboarderCard2 = new AhoyOnboarderCard("客户管理", "客户状态及时跟踪", R.drawable.intro_phone);
        AhoyOnboarderCard ahoyOnboarderCard3 = new AhoyOnboarderCard("工单处理", "处理工单更加方便", R.drawable.intro_chat);


        ahoyOnboarderCard1.setBackgroundColor(R.color.all_white);
        ahoyOnboarderCard2.setBackgroundColor(R.color.all_white);
        ahoyOnboarderCard3.setBackgroundColor(R.color.all_white);

        // Card order in this list is the order the pages are shown.
        List<AhoyOnboarderCard> pages = new ArrayList<>();
        pages.add(ahoyOnboarderCard1);
        pages.add(ahoyOnboarderCard2);
        pages.add(ahoyOnboarderCard3);
        // One loop styles every card alike, so a card added to the list above picks up the same
        // title and description colours.
        for (AhoyOnboarderCard page : pages) {
            page.setTitleColor(R.color.all_black);
            page.setDescriptionColor(R.color.grey_600);
        }
        setFinishButtonTitle("开启");
        showNavigationControls(false);
        // Three colour resources, the same count as the cards in pages.
        List<Integer> colorList = new ArrayList<>();
        colorList.add(R.color.solid_one);
        colorList.add(R.color.solid_two);
        colorList.add(R.color.solid_three);
        setColorBackground(colorList);
        // The pages go to the base class last, after the finish title, navigation flag and
        // background colours are already set.
        setOnboardPages(pages);
    }

    @Override
    public void onFinishButtonPressed() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish() removes the intro from the back stack, so Back on the login screen does not
        // return here.
        finish();
    }
}
