/*
 * Maps layout ids and root tags to this app's binding classes for the data binding runtime.
 * getDataBinder checks the id against each bound layout in turn and builds that layout's binding.
 * Only the three bindings whose constructors take a component are handed one. getLayoutId turns a
 * root tag back into a layout id.
 */
package androidx.databinding;

import android.view.View;

/**
 * What the data binding compiler would generate: the binding class for each bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Any id other than these six layouts yields null, so inflating another layout through data
     * binding gets no binding.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == com.brivalio.v.show.R.layout.fragment_draw_video) return new com.brivalio.v.show.databinding.FragmentDrawVideoBinding(component, view);
        if (layoutId == com.brivalio.v.show.R.layout.fragment_red_paper_dialog) return new com.brivalio.v.show.databinding.FragmentRedPaperDialogBinding(component, view);
        if (layoutId == com.brivalio.v.show.R.layout.fragment_gold_coin) return new com.brivalio.v.show.databinding.FragmentGoldCoinBinding(component, view);
        if (layoutId == com.brivalio.v.show.R.layout.fragment_dpdrama_video2) return new com.brivalio.v.show.databinding.FragmentDpdramaVideo2Binding(view);
        if (layoutId == com.brivalio.v.show.R.layout.dialog_unlock_drama) return new com.brivalio.v.show.databinding.DialogUnlockDramaBinding(view);
        if (layoutId == com.brivalio.v.show.R.layout.dialog_drama_circle_red) return new com.brivalio.v.show.databinding.DialogDramaCircleRedBinding(view);
        return null;
    }

    /**
     * Layouts with several root views are never bound: every id yields null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Only the two dialog tags resolve; any other tag, null included, yields 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if ("layout/dialog_unlock_drama_0".equals(tag)) return com.brivalio.v.show.R.layout.dialog_unlock_drama;
        if ("layout/dialog_drama_circle_red_0".equals(tag)) return com.brivalio.v.show.R.layout.dialog_drama_circle_red;
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
