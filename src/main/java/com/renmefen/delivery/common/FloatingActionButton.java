package com.renmefen.delivery.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;

import com.renmefen.delivery.R;

/**
 * Round button with white centred text, drawn as an oval in its normal colour and in its pressed
 * colour while pressed. By default these are primary_color and a darker shade of it.
 */
public class FloatingActionButton extends Button {

    private int colorNormal;
    private int colorPressed;
    private Animation showAnimation;
    private Animation hideAnimation;

    public FloatingActionButton(Context context) {
        super(context);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // Read once at construction, so the default follows primary_color.
        colorNormal = getResources().getColor(R.color.primary_color);
        // Derived only here: setColorNormal later leaves the pressed colour as it was, so set both
        // when changing colours.
        colorPressed = darker(colorNormal);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        updateBackground();
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setShowAnimation(Animation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHideAnimation(Animation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    /**
     * Makes the button GONE, running the hide animation first when animate is true and one is
     * set. Does nothing when it is already gone.
     */
    public void hide(boolean animate) {
        // An early return, so no animation runs for a button that is already gone.
        if (getVisibility() == View.GONE) {
            return;
        }
        // A view with a running animation is still drawn after it is made gone, so the animation
        // plays out.
        if (animate && hideAnimation != null) {
            startAnimation(hideAnimation);
        }
        setVisibility(View.GONE);
    }

    /**
     * Makes the button VISIBLE, running the show animation when animate is true and one is set.
     * Does nothing when it is already visible.
     */
    public void show(boolean animate) {
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // Made visible first, so the show animation is drawn.
        setVisibility(View.VISIBLE);
        if (animate && showAnimation != null) {
            startAnimation(showAnimation);
        }
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // The pressed state must come first: StateListDrawable uses the first match, and the empty
        // state set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, createOval(colorPressed));
        background.addState(new int[]{}, createOval(colorNormal));
        // This replaces any background set in XML, since init runs after the super constructor
        // applies the attributes.
        setBackground(background);
    }

    private static GradientDrawable createOval(int color) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        return oval;
    }

    /** The colour with its brightness reduced by a fifth, alpha kept. */
    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Example: a value of 0.5 becomes 0.4; hue and saturation are kept.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
