// Stand-in for the binding collection adapter library, version 1 (me.tatarka.bindingcollectionadapter), which no registry serves.
package me.tatarka.bindingcollectionadapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/** Layout managers for a RecyclerView bound from a layout. */
public class LayoutManagers {

    public interface LayoutManagerFactory {
        RecyclerView.LayoutManager create(RecyclerView recyclerView);
    }

    /**
     * Only a linear manager is offered here; the library also makes grid managers.
     */
    public static LayoutManagerFactory linear() {
        return new LayoutManagerFactory() {
            @Override
            public RecyclerView.LayoutManager create(RecyclerView recyclerView) {
                return new LinearLayoutManager(recyclerView.getContext());
            }
        };
    }
}
