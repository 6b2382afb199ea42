/*
 * Shows address search results as list rows and reports row taps to one registered listener.
 * getView fills each row with its item's address in the Jua font. It also attaches a click handler
 * that passes the row's view and position to the listener set through setOnClickListener.
 */
package com.selridor.restart916.houhou.Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selridor.restart916.houhou.R;
import com.selridor.restart916.houhou.util.AutocompleteLocationInfo;
import com.selridor.restart916.houhou.util.CustomFontManager;

/**
 * @description 주소검색 결과 List Custom Adapter
 */
class AutocompleteLocationAdapter extends ArrayAdapter<AutocompleteLocationInfo> {

    /**
     * Kept only to obtain the LayoutInflater service when a row has to be created.
     */
    private Context context         = null;                     //  Context

    /**
     * May stay null; taps are then ignored rather than failing.
     */
    private OnClickListener onClickListener = null;             //  클릭 이벤트 리스너
    public int selectedItem         = 0;


    /**
     * The layout id goes to ArrayAdapter, but getView inflates searching_address_result_item
     * itself.
     */
    public AutocompleteLocationAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);

        this.context = context;
    }

    /**
     * <h1>클릭 이벤트 리스너 설정</h1>
     *
     * @param clickListener 클릭 이벤트 리스너 객체
     */
    public void setOnClickListener(OnClickListener clickListener) {
        this.onClickListener = clickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated only when the list has none to
        // give.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.searching_address_result_item, null);
        }

        // A null item leaves the row's old text and click handler in place.
        final AutocompleteLocationInfo item = getItem(position);

        if (item != null) {
            TextView addressText = (TextView)convertView.findViewById(R.id.addressText);
            CustomFontManager.instance().setJuaFont(addressText);

            if (addressText != null) {
                addressText.setText(item.address);
                // The handler is replaced on every bind, so a recycled row reports its current
                // position, not the one it was first built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(onClickListener == null)
                            return;
                        onClickListener.onClickItem(view, position);

                    }
                });
            }
        }

        return convertView;
    }



    /**
     * <h1>주소검색 결과 리스트 클릭 리스너</h1>
     */
    public interface OnClickListener {

        /**
         * <h1>주소검색 결과 리스트 Item 클릭 이벤트</h1>
         *
         * @param view
         * @param position 위치값
         */
        void onClickItem(View view, int position);
    }
}
