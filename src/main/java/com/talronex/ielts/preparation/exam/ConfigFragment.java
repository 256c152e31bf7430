/*
 * Settings screen that stores a repeat flag and a waiting time in the "ielts" shared preferences,
 * then replaces itself with VocViewPagerFragment for its category. The category id comes from the
 * arguments set by the Long constructor and is read back in onCreateView, so it survives when the
 * fragment is recreated.
 */
package com.talronex.ielts.preparation.exam;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.talronex.ielts.preparation.exam.helper.CommonHelper;
import com.talronex.ielts.preparation.exam.helper.TrungstormsixHelper;

public class ConfigFragment extends Fragment {
    SharedPreferences pr;
    SharedPreferences.Editor ed;
    EditText waiting_time;
    ToggleButton toggle;
    CommonHelper myhelper;
    /**
     * Stays 0 when the fragment is built without arguments.
     */
    long catId = 0 ;
    public ConfigFragment(){

    }

    /**
     * The id is also kept in the arguments, which the system hands back when it recreates the
     * fragment through the no-argument constructor.
     */
    public ConfigFragment(Long id){
        this.catId = id;
        Bundle args = new Bundle();
        args.putLong("catId", id);
        setArguments(args);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments win over the field, which a recreated fragment built with the no-argument
        // constructor would leave at 0.
        if (getArguments() != null) catId = getArguments().getLong("catId");
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        pr = getActivity().getSharedPreferences("ielts", Context.MODE_PRIVATE);
         ed = pr.edit();
        // The defaults are repeat on and a waiting time of 20.
        Boolean is_repeat = pr.getBoolean("isRepeat",true);
        toggle = (ToggleButton) view.findViewById(R.id.isRepeat);
        toggle.setChecked(is_repeat);
        waiting_time = (EditText) view.findViewById(R.id.waitingTime);
        Integer wtime = pr.getInt("waiting_time",20);
        waiting_time.setText(wtime.toString());
        // Puts the cursor after the prefilled number.
        waiting_time.setSelection(waiting_time.getText().length());
        Button button1 = (Button)view.findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved until the waiting time reads as a number.
                int wtime;
                try {
                    // "" or "abc" fails here and shows a toast, while "-5" parses and is saved
                    // unchanged.
                    wtime = Integer.parseInt(waiting_time.getText().toString());
                } catch (NumberFormatException ex) {
                    new TrungstormsixHelper(getActivity()).toast("Please enter the waiting time!");
                    return;
                }
                // Both values are committed before the screen is replaced, so the next fragment
                // reads the new settings.
                ed.putBoolean("isRepeat",toggle.isChecked());
                ed.commit();
                ed.putInt("waiting_time",wtime);
                ed.commit();
                // The replacement goes into frame_container and is not added to the back stack.
                Fragment fragment = VocViewPagerFragment.newInstance(catId);
                getFragmentManager().beginTransaction()
                         .replace(R.id.frame_container , fragment).commit();
            }
        });
        return view;
    }
 @Override
 public void onDestroy(){
         super.onDestroy();
     try {
         InputMethodManager inputManager = (InputMethodManager)
                 getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

         // Hides the keyboard tied to the waiting time field; any exception, for example with no
         // activity attached, is ignored.
         inputManager.hideSoftInputFromWindow(waiting_time.getWindowToken(), 0);
     }catch (Exception ex){
     }
 }
}
