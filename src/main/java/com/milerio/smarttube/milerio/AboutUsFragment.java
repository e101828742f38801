/*
 * Shows a static about-us screen whose text view uses a font loaded from the app's assets.
 * Creating the view also resets MainActivity's static check_back flag. The options menu is cleared
 * and refilled from sample_actions, so menu items added by other screens do not remain.
 */
package com.milerio.smarttube.milerio;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerio.smarttube.R;

public class AboutUsFragment extends Fragment {
    final String TAG="AboutUsFragment";
    TextView about_us;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_us, container, false);
        Log.d(TAG, "check the AboutUsFragment activity");
        about_us=(TextView)rootView.findViewById(R.id.about_us);
        // The font file is read from assets each time the view is created;
        // Typeface.createFromAsset throws if the file is missing.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Raleway-Regular.ttf");
        about_us.setTypeface(tf);
        // Resets a static flag on MainActivity each time this screen's view is built.
        MainActivity.check_back=false;
        return rootView;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "check the home fregamnt menu");
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops the items contributed by the host activity or other fragments
        // before this fragment's own menu is added.
        menu.clear();
        // On API levels below 11 the menu is left empty after the clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
           inflater.inflate(R.menu.sample_actions, menu);
        }
    }
}
