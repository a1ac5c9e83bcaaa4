/*
 * Describes one onboarding page for AhoyOnboarderActivity. The text and image are fixed at
 * construction, and the three colours are optional colour resource ids set afterwards. The
 * activity reads all the fields directly through package access.
 */
package com.moor.cc.options.intro2;

/** One onboarding page: title, description and picture, with its colours as colour resources. */
public class AhoyOnboarderCard {

    final String title;
    final String description;
    final int imageResourceId;
    /**
     * These three stay 0 until set, and the activity treats 0 as "keep the layout's colour".
     */
    int backgroundColor;
    int titleColor;
    int descriptionColor;

    public AhoyOnboarderCard(String title, String description, int imageResourceId) {
        this.title = title;
        this.description = description;
        this.imageResourceId = imageResourceId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }
}
