/*
 * Spinner adapter over a list of strings that draws the closed spinner and every dropdown row in
 * one font loaded from assets, at size 16, in app colours. Views come from convertView when the
 * spinner hands one back and are otherwise inflated from the platform's simple spinner layouts,
 * with the text always in android.R.id.text1.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    ArrayList<String> items = null;
    Context context = null;
    Typeface typeface = null;

    public CustomSpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.items = items;
        this.context = context;
        // Loaded once per adapter, not once per row.
        typeface = Typeface.createFromAsset(context.getAssets(), "hou_c_font_jua.otf");
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }

        TextView tv = v.findViewById(android.R.id.text1);
        tv.setText(items.get(position));
        tv.setTextColor(ContextCompat.getColor(context, R.color.h_807D7E));
        // With one argument setTextSize uses scaled pixels, so 16 follows the user's font scale.
        tv.setTextSize(16);
        tv.setTypeface(typeface);
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
        }

        TextView tv = v.findViewById(android.R.id.text1);
        tv.setText(items.get(position));

        // Only position 0 gets h_9E9D9D in the closed view; all other positions, and every
        // dropdown row, get h_807D7E.
        if(position == 0){ //select area.
            tv.setTextColor(ContextCompat.getColor(context, R.color.h_9E9D9D));
        }else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.h_807D7E));
        }

        tv.setTextSize(16);
        tv.setTypeface(typeface);
        return v;
    }
}
