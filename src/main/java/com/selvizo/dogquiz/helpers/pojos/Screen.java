package com.selvizo.dogquiz.helpers.pojos;

/**
 * The screens that DispatcherActivity shows. getPrevScreen is the screen that Back steps to, NONE
 * where Back leaves the app or has no screen to step to.
 */
public enum Screen {
    NONE(0), SPLASH(1), MAIN_MENU(2), LEVELS(3), GAME(4), FEEDBACK(5), RATE_APP(6);

    private final int id;

    Screen(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Screen getPrevScreen() {
        switch (this) {
            case GAME:
                return LEVELS;
            case LEVELS:
                return MAIN_MENU;
            default:
                return NONE;
        }
    }
}
