/*
 * Minimal fragment that inflates fragment_main and writes "this View" followed by its section
 * number into a text view.
 */
package com.selridor.restart916.houhou.Fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;

public class PlaceholderFragment extends Fragment {

    /**
     * Bundle key for the section number, written in newInstance and read back in onCreateView.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private TextView testTextView;
    private int mSectionNumber;

    /**
     * Builds the fragment with its section number stored both in the arguments and in the field.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        // The number is kept in both the arguments and the field. onCreateView takes it from the
        // arguments, which a fragment recreated by the system gets back while its field is 0.
        fragment.setSectionNumber(sectionNumber);
        return fragment;
    }

    public int getSectionNumber(){
        return mSectionNumber;
    }

    public void setSectionNumber(int sectionNumber){
        mSectionNumber = sectionNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View fragmentView =  inflater.inflate(R.layout.fragment_main, viewGroup, false);

        testTextView = (TextView)fragmentView.findViewById(R.id.testTextView);
        // If the arguments lack the key, getInt falls back to the current field value rather than
        // to 0.
        if (getArguments() != null) mSectionNumber = getArguments().getInt(ARG_SECTION_NUMBER, mSectionNumber);
        // For section 3 the text reads "this View 3".
        String testStr = "this View " + mSectionNumber;
        testTextView.setText(testStr);
        return fragmentView;
    }
}
