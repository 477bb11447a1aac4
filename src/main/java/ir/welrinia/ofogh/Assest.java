/*
 * Static helpers that size views from the default display's pixel dimensions and check strings for
 * content. Each resize method reads the display size, changes the height in the view's current
 * layout params and sets them back, so the view must already have layout params.
 */
package ir.welrinia.ofogh;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

public class Assest {
    public static void changeSizeHeightLinearLayout(LinearLayout linearLayout, Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
        // Height is half of the width minus 30, using integer division: a display 1080 pixels wide
        // gives (1080 - 30) / 2 = 525.
        layoutParams.height = (width - 30) / 2;
        linearLayout.setLayoutParams(layoutParams);
    }
    public static void changeSizeHeightImageView(ViewPager imageView, Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height is a third of the display height minus 40: a display 1920 tall gives (1920 - 40)
        // / 3 = 626.
        layoutParams.height = (height - 40) / 3;
        imageView.setLayoutParams(layoutParams);
    }
    public static void changeSizeHeightImageView2(ImageView imageView, Activity activity) {

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The same rule with 80 taken off: 1920 gives (1920 - 80) / 3 = 613.
        layoutParams.height = (height - 80) / 3;
        imageView.setLayoutParams(layoutParams);
    }
    // Returns true when the string is non-null and has content.
    public static boolean hasContent(String st){
        if(st != null && !st.isEmpty())
            return true;
        return false;
    }
}
