package ir.welrinia.ofogh;

import android.view.View;

import com.daimajia.slider.library.Animations.BaseAnimationInterface;

/**
 * Slide animation of the sliders: the next slide fades in while the current one fades out.
 */
public class SliderAnim implements BaseAnimationInterface {

    @Override
    public void onPrepareCurrentItemLeaveScreen(View current) {
    }

    @Override
    public void onPrepareNextItemShowInScreen(View next) {
        next.setAlpha(0);
    }

    @Override
    public void onCurrentItemDisappear(View view) {
        view.animate().alpha(0).setDuration(300).start();
    }

    @Override
    public void onNextItemAppear(View view) {
        view.animate().alpha(1).setDuration(300).start();
    }
}
