/*
 * Holds one LiveData string for the dashboard, set to a fixed message when the view model is
 * created and exposed read-only through getText.
 */
package ir.welrinia.ofogh.ui.dashboard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class DashboardViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public DashboardViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    /**
     * Returns the mutable holder typed as LiveData, so callers can observe the value but cannot
     * set it.
     */
    public LiveData<String> getText() {
        return mText;
    }
}
