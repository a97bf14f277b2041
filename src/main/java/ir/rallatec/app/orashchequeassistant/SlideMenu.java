/*
 * Shows a menu view as an overlay on an activity's content root and animates it open and closed.
 * setMenu must run before toggle, and the view it receives must contain an R.id.hidden_panel
 * child. That panel slides while the whole view fades. Tapping the background closes the menu, and
 * optional listeners run when opening starts and when closing fully ends. Animations load through
 * G.currentActivity, so that field must be set.
 */
package ir.rallatec.app.orashchequeassistant;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class SlideMenu {

    private View menuBackground;
    private ViewGroup menuLayout;
    private Activity activity;
    /**
     * True from the start of opening until both closing animations finish.
     */
    private boolean isMenuShow;
    /**
     * Stops repeated background taps from queuing extra toggles; it is reset each time the menu
     * opens.
     */
    private boolean isClicked;

    private OnEventListener onClosetListener;
    private OnEventListener onOpenListener;

    public SlideMenu(Activity a) {
        this.activity = a;
    }

    public View getMenu() {
        return menuBackground;
    }

    public boolean isMenuShowing() {
        return isMenuShow;
    }

    /**
     * Adds the view to android.R.id.content, hidden, and returns this for chaining.
     */
    public SlideMenu setMenu(View v) {
        this.menuBackground = v;
        ViewGroup rootView = ((ViewGroup) activity.findViewById(android.R.id.content));
        rootView.addView(menuBackground);
        menuBackground.setVisibility(View.INVISIBLE);

        menuBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap after an open toggles; later taps are ignored until the next
                // open clears isClicked.
                if (!isClicked)
                    toggle();

                isClicked = true;
            }
        });

        return this;
    }

    public SlideMenu setOnClosetListener(OnEventListener e){
        this.onClosetListener = e;
        return this;
    }

    public SlideMenu setOnOpenListener(OnEventListener e){
        this.onOpenListener = e;
        return this;
    }

    public interface OnEventListener{
        void onTrigger();
    }

    public void toggle() {
        menuLayout = (ViewGroup) menuBackground.findViewById(R.id.hidden_panel);
        // A null listener still marks the panel clickable, so taps on the panel are consumed
        // instead of reaching the background's close handler.
        menuLayout.setOnClickListener(null);

        if (!isMenuShow) {
            isClicked = false;
            menuBackground.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            Animation slide_in = AnimationUtils.loadAnimation(G.currentActivity,
                    R.anim.slide_in_left);

            Animation fadein = AnimationUtils.loadAnimation(G.currentActivity, R.anim.fadein);
            fadein.setDuration(100);
            menuBackground.startAnimation(fadein);
            menuLayout.startAnimation(slide_in);
            // The flag is set, and the open listener fires, right away, before the slide-in
            // finishes.
            isMenuShow = true;

            if (onOpenListener != null)
                onOpenListener.onTrigger();

        } else {
            // Closing runs in two steps: the panel slides out, then the background fades out over
            // 100 ms.
            Animation slide_out = AnimationUtils.loadAnimation(G.currentActivity,
                    R.anim.slide_out_left);
            slide_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Animation fadeout = AnimationUtils.loadAnimation(G.currentActivity,
                            R.anim.fadeout);
                    fadeout.setDuration(100);
                    fadeout.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            menuBackground.setVisibility(View.INVISIBLE);
                            // Cleared only here, so a toggle during the closing animations sees
                            // the menu as shown and starts another close.
                            isMenuShow = false;

                            if (onClosetListener != null)
                                onClosetListener.onTrigger();
                        }
                    });

                    // The panel is hidden before the fade so it does not reappear in place once
                    // its slide-out animation ends.
                    menuLayout.setVisibility(View.INVISIBLE);
                    menuBackground.startAnimation(fadeout);
                }
            });

            menuLayout.startAnimation(slide_out);
        }
    }

}
