/*
 * Base fragment whose selected flag follows onAfterSelectFragment and onDeselectFragment;
 * subclasses override these hooks.
 */
package com.selridor.restart916.houhou.Fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class HouCommonFragment extends Fragment {
    protected String label = "";
    protected boolean selected = false;

    public HouCommonFragment(){

    }

    public void onAfterSelectFragment(){
        selected = true;
    }

    public void onDeselectFragment(){
        selected = false;

    }

    public void callRefresh(){

    }

    /**
     * The default of null means there is no view to share.
     */
    public View getShareView() {
        return null;
    }
}
