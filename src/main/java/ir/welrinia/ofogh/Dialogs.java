/*
 * Builds a loading dialog with no title, a transparent window and an endlessly rotating image,
 * which the back key can cancel. Callers show and dismiss the dialog themselves.
 */
package ir.welrinia.ofogh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class Dialogs {

    public Dialog LoadingDialog(Context context){
        final Dialog dialog = new Dialog(context);
        // This feature request must come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);

        ImageView img = dialog.findViewById(R.id.img);
        Animation a = AnimationUtils.loadAnimation(context, R.anim.rotate_infinity);
        img.startAnimation(a);
        return dialog;
    }



}
