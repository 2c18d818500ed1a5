/*
 * Maps layout resources and their view tags to data-binding classes for thirteen layouts. A caller
 * first turns a root view's tag into a layout id with getLayoutId, then passes that id with the
 * view to getDataBinder, which calls the matching binding class's bind method. An unknown tag or
 * id yields 0 or null along the way. convertBrIdToString separately turns a numeric
 * binding-variable id into its name by indexing a fixed array, so the array's order must match the
 * ids used with it.
 */
package android.databinding;

import android.view.View;

import com.ralvomex.mall.databinding.ActAddNewGoodsAddressBinding;
import com.ralvomex.mall.databinding.ActEvaluatListBinding;
import com.ralvomex.mall.databinding.ActMallOrderDetailBinding;
import com.ralvomex.mall.databinding.ActPaymentChooseBinding;
import com.ralvomex.mall.databinding.ActShopDetailBinding;
import com.ralvomex.mall.databinding.ActivityOrderConfirmBinding;
import com.ralvomex.mall.databinding.FragmentOrderItemsBinding;
import com.ralvomex.mall.databinding.FragmentShopItemsBinding;
import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.databinding.ActivityDoctorServiceBinding;
import com.dallavan.hcn.pub.databinding.ActivityReliceContractBinding;
import com.dallavan.hcn.pub.databinding.ItemDoctorServiceBinding;
import com.dallavan.hcn.pub.databinding.ItemReliceContractBinding;

class DataBinderMapper  {
    final static int TARGET_MIN_SDK = 21;
    public DataBinderMapper() {
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Picks the binding class by layout id and lets its static bind method attach to the already
     * inflated view, passing the component through. An id without a case, including 0 from
     * getLayoutId, falls out of the switch and returns null, so callers must check the result.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        switch(layoutId) {
                case  R.layout.act_add_new_goods_address:
                    return ActAddNewGoodsAddressBinding.bind(view, bindingComponent);
                case  R.layout.act_evaluat_list:
                    return ActEvaluatListBinding.bind(view, bindingComponent);
                case  R.layout.act_mall_order_detail:
                    return ActMallOrderDetailBinding.bind(view, bindingComponent);
                case  R.layout.act_payment_choose:
                    return ActPaymentChooseBinding.bind(view, bindingComponent);
                case  R.layout.act_shop_detail:
                    return ActShopDetailBinding.bind(view, bindingComponent);
                case  R.layout.activity_doctor_service:
                    return ActivityDoctorServiceBinding.bind(view, bindingComponent);
                case  R.layout.activity_order_confirm:
                    return ActivityOrderConfirmBinding.bind(view, bindingComponent);
                case  R.layout.activity_relice_contract:
                    return ActivityReliceContractBinding.bind(view, bindingComponent);
                case  R.layout.fragment_order_items:
                    return FragmentOrderItemsBinding.bind(view, bindingComponent);
                case  R.layout.fragment_shop_items:
                    return FragmentShopItemsBinding.bind(view, bindingComponent);
                case  R.layout.item_doctor_service:
                    return ItemDoctorServiceBinding.bind(view, bindingComponent);
                case  R.layout.item_goods_address:
                    return ItemGoodsAddressBinding.bind(view, bindingComponent);
                case  R.layout.item_relice_contract:
                    return ItemReliceContractBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * Turns a view tag of the form layout/<name>_0 into its layout resource id. It switches on the
     * tag's String.hashCode and then confirms with equals, because two different strings can share
     * a hash. A hash hit whose text differs breaks out to the final return 0. Example:
     * layout/act_shop_detail_0 lands in its hash case, equals succeeds and the act_shop_detail id
     * is returned, while layout/act_shop_detail_1 finds no matching text and gets 0.
     */
    int getLayoutId(String tag) {
        // Null is rejected before hashCode, which would otherwise throw; 0 means no known layout.
        if (tag == null) {
            return 0;
        }
        final int code = tag.hashCode();
        switch(code) {
            case -1567875955: {
                if(tag.equals("layout/item_doctor_service_0")) {
                    return R.layout.item_doctor_service;
                }
                break;
            }
            case -1231601239: {
                if(tag.equals("layout/item_relice_contract_0")) {
                    return R.layout.item_relice_contract;
                }
                break;
            }
            case -1039590510: {
                if(tag.equals("layout/fragment_shop_items_0")) {
                    return R.layout.fragment_shop_items;
                }
                break;
            }
            case -591251051: {
                if(tag.equals("layout/item_goods_address_0")) {
                    return R.layout.item_goods_address;
                }
                break;
            }
            case -384420207: {
                if(tag.equals("layout/activity_doctor_service_0")) {
                    return R.layout.activity_doctor_service;
                }
                break;
            }
            case -368034387: {
                if(tag.equals("layout/act_add_new_goods_address_0")) {
                    return R.layout.act_add_new_goods_address;
                }
                break;
            }
            case -362067367: {
                if(tag.equals("layout/act_shop_detail_0")) {
                    return R.layout.act_shop_detail;
                }
                break;
            }
            case -225663914: {
                if(tag.equals("layout/fragment_order_items_0")) {
                    return R.layout.fragment_order_items;
                }
                break;
            }
            case -194825204: {
                if(tag.equals("layout/act_mall_order_detail_0")) {
                    return R.layout.act_mall_order_detail;
                }
                break;
            }
            case 719122645: {
                if(tag.equals("layout/activity_order_confirm_0")) {
                    return R.layout.activity_order_confirm;
                }
                break;
            }
            case 1095788581: {
                if(tag.equals("layout/activity_relice_contract_0")) {
                    return R.layout.activity_relice_contract;
                }
                break;
            }
            case 1337046003: {
                if(tag.equals("layout/act_payment_choose_0")) {
                    return R.layout.act_payment_choose;
                }
                break;
            }
            case 1750565236: {
                if(tag.equals("layout/act_evaluat_list_0")) {
                    return R.layout.act_evaluat_list;
                }
                break;
            }
        }
        return 0;
    }

    /**
     * Returns the binding-variable name stored at index localId, accepting only 0 up to
     * sKeys.length - 1: 0 gives _all, 6 gives viewModel, and -1 or 7 give null instead of
     * throwing.
     */
    String convertBrIdToString(int localId) {
        if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
            String tmpKey = InnerBrLookup.sKeys[localId];
            return tmpKey;
        }
        return null;
    }

    /**
     * Holds the names in a nested class, so the array is built only when the class is first used;
     * each name's position in the array is the id it stands for.
     */
    private static class InnerBrLookup {
        static String[] sKeys = new String[] {
            "_all"
            ,"bean"
            ,"click"
            ,"eva"
            ,"shop"
            ,"url"
            ,"viewModel"
        };
    }
}
