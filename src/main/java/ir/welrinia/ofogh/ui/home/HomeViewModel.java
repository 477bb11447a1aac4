/*
 * ViewModel with no state or methods of its own.
 */
package ir.welrinia.ofogh.ui.home;

import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {
}
