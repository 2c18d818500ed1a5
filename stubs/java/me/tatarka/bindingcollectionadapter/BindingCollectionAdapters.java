// Stand-in for the binding collection adapter library, version 1 (me.tatarka.bindingcollectionadapter), which no registry serves.
package me.tatarka.bindingcollectionadapter;

/** Turns an item view or selector into the argument the adapters take. */
public class BindingCollectionAdapters {

    public static ItemViewArg toItemViewArg(ItemView itemView) {
        return ItemViewArg.of(itemView);
    }

    public static ItemViewArg toItemViewArg(ItemViewSelector<?> selector) {
        return ItemViewArg.of(selector);
    }
}
